/*
 * Links the pager to the gift panel: page 0 shows the panel, page 1 hides it and loads storePage
 * data each time it is selected, and any other index does nothing.
 */
package com.drasatia.talk.activity;

import android.support.v4.view.ViewPager;

class PersonalityDecorationPageListener implements ViewPager.OnPageChangeListener
{
	final PersonalityDecoration outer;
	PersonalityDecorationPageListener(PersonalityDecoration outer) { this.outer = outer; }

	@Override
	public void onPageScrolled(int i, float v, int i1) { }

	@Override
	public void onPageSelected(int i) {
		switch (i) {
			case 0:
				outer.giftDialog.showPanel();
				break;
			case 1:
				outer.giftDialog.hidePanel();
				outer.storePage.loadData();
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) { }
}
