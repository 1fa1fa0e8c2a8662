/*
 * Fragment tab adapter for the decoration store whose tab titles come from the
 * decorationStoreTabTitle string array; it can be built from either a hosting fragment or an
 * activity.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.fragment.BaseDecorationFragment;

import java.util.List;

/**
 * 商店分类的Adapter
 */
public class DecorationTabPagerAdapter extends
		FragmentTabAdapter {

	public DecorationTabPagerAdapter(Fragment fragment,
			List<BaseDecorationFragment> fragments) {
		super(fragment, fragments);
	}

	public DecorationTabPagerAdapter(BaseActivity activity,
			List<BaseDecorationFragment> fragments) {
		super(activity, fragments);
	}

	@Override
	public String[] createTitles() {
		return activity.getResources().getStringArray(
				R.array.decorationStoreTabTitle);
	}
	
}
