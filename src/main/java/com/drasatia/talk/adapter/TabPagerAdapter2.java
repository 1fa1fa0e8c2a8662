/*
 * Feeds a ViewPager the given call-apply fragments, one page each. Tab titles are read once from
 * the callApplyTabTitle string array and indexed by page position, so the array needs at least as
 * many entries as there are fragments.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.fragment.BaseTabFragment2;
import com.drasatia.talk.fragment.CallApplyFragment;

import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter {

	private List<CallApplyFragment> fragments;

	private FragmentActivity activity;

	private String[] titles;

	public TabPagerAdapter2(FragmentActivity activity,
			List<CallApplyFragment> fragments) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.fragments = fragments;
		titles = this.activity.getResources().getStringArray(
				R.array.callApplyTabTitle);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cast requires every page fragment, including ones the fragment manager restores, to
		// be a BaseTabFragment2, or a ClassCastException is thrown.
		BaseTabFragment2 fragment = (BaseTabFragment2) super
				.instantiateItem(container, position);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning the base result keeps FragmentPagerAdapter's default of treating each page as
		// unchanged, so a refresh does not recreate fragments.
		return super.getItemPosition(object);
	}

	// 返回fragment的总数
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}


}
