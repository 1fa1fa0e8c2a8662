/*
 * Saves the selected pager page in currentPage so the activity can read it later; scroll callbacks
 * are ignored.
 */
package com.drasatia.talk.activity;

import android.support.v4.view.ViewPager;

class RankListPageListener implements ViewPager.OnPageChangeListener {

	final RankListActivity outer;
	RankListPageListener(RankListActivity outer) { this.outer = outer; }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		outer.currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) { }
}
