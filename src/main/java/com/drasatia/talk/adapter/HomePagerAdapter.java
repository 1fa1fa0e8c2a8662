/*
 * Feeds the home screen ViewPager with the caller's tab fragments and gives the page indicator
 * each tab's title and icon by position. Titles are read once at construction from the
 * homePageTabTitle array, and icons come from a fixed four-entry array.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.fragment.BaseTabFragment2;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private FragmentActivity activity;
	private List<BaseTabFragment2> fragments;
	private String[] titles;

	public HomePagerAdapter(FragmentActivity activity, List<BaseTabFragment2> fragments) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.fragments = fragments;
		this.titles = this.activity.getResources().getStringArray(R.array.homePageTabTitle);
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cast requires every page to be a BaseTabFragment2. The base class may return a
		// fragment already held by the FragmentManager instead of calling getItem.
		BaseTabFragment2 fragment = (BaseTabFragment2) super.instantiateItem(container, position);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getIconResId(int position) {
		// Positions above 3 throw, since tabIcons has four entries; the fragment list, the titles
		// and the icons must stay the same length.
		return tabIcons[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	private int[] tabIcons = { R.drawable.tab_online_selector, R.drawable.tab_msg_selector, R.drawable.tab_discovery_selector, R.drawable.tab_setting_selector };
}
