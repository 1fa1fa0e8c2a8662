/*
 * Serves a fixed list of decoration fragments as ViewPager tabs, with page titles supplied by
 * subclasses through createTitles.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.fragment.BaseDecorationFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	protected List<BaseDecorationFragment> fragments;

	protected FragmentActivity activity;

	protected String[] titles;

	public FragmentTabAdapter(BaseActivity activity,List<BaseDecorationFragment> fragments) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.fragments = fragments;

		// createTitles runs inside this constructor, before a subclass's own field initializers,
		// so it must not rely on those fields.
		this.titles = this.createTitles();
	}

	public FragmentTabAdapter(Fragment f,List<BaseDecorationFragment> fragments) {
		// The child fragment manager lets these tabs live inside another fragment.
		super(f.getChildFragmentManager());
		this.activity = f.getActivity();
		this.fragments = fragments;

		this.titles = this.createTitles();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title array needs at least as many entries as there are fragments.
		return titles[position];
	}

	public abstract String[] createTitles();

}
