package com.drasatia.talk.fragment;

import android.support.v4.view.ViewPager;

/**
 * Records each page index the view pager selects in the tab fragment's currentPage field; the
 * scroll callbacks do nothing.
 */
class RankPageChangeListener implements ViewPager.OnPageChangeListener {
	final RankTabFragment fragment;

	RankPageChangeListener(RankTabFragment rankTabFragment) {
		fragment = rankTabFragment;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageSelected(int i) {
		fragment.currentPage = i;
	}
}
