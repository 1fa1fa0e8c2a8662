/*
 * Tab adapter for the decoration screens; it can be built from a fragment or an activity, and the
 * parent class does the rest of the work.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.fragment.BaseDecorationFragment;

import java.util.List;

public class DecorationTabAdapter extends FragmentTabAdapter{

    public DecorationTabAdapter(Fragment fragment, List<BaseDecorationFragment> fragmentList) {
        super(fragment, fragmentList);
    }

    public DecorationTabAdapter(BaseActivity baseActivity, List<BaseDecorationFragment> fragmentList) {
        super(baseActivity, fragmentList);
    }

    @Override
    public String[] createTitles() {
        // The titles come from the myDecorationTabTitle string array, read through the inherited
        // activity field.
        return activity.getResources().getStringArray(R.array.myDecorationTabTitle);
    }

}
