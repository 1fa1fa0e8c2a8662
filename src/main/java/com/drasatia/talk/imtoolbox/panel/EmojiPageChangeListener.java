/*
 * Keeps the page indicator in step with the emoji pager by checking the dot at the selected page
 * index in the fragment's pointButtons array; scroll events are ignored.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.support.v4.view.ViewPager;

class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiPagerFragment fragment;

    EmojiPageChangeListener(EmojiPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.pointButtons[position].setChecked(true);
    }
}
