/*
 * Tab adapter for the decoration gift pages. It reuses FragmentTabAdapter and only supplies the
 * tab titles, taken from the decorateGiftSelect string array.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.fragment.BaseDecorationFragment;

import java.util.List;

public class GiftPagerAdapter2 extends FragmentTabAdapter {

	public GiftPagerAdapter2(Fragment fragment, List<BaseDecorationFragment> fragments) {
		super(fragment, fragments);
	}
	
	public GiftPagerAdapter2(BaseActivity activity, List<BaseDecorationFragment> fragments) {
		super(activity, fragments);
	}

	@Override
	public String[] createTitles() {
		// The activity field comes from the base class; the titles are read from resources on each
		// call.
		return activity.getResources().getStringArray(R.array.decorateGiftSelect);
	}

}
