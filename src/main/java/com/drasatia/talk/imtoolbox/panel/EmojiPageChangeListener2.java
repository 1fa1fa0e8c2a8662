/*
 * Keeps the dots in step with the pager by checking the dot at the selected index; the other
 * callbacks do nothing.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.support.v4.view.ViewPager;

class EmojiPageChangeListener2 implements ViewPager.OnPageChangeListener {
	final EmojiFragment fragment;

	EmojiPageChangeListener2(EmojiFragment emojiFragment) {
		this.fragment = emojiFragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		fragment.pointButtons[index].setChecked(true);
	}
}
