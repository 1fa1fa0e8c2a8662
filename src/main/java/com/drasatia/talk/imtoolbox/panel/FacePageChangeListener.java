/*
 * Keeps the face pager's indicator in step by checking the dot in FacePagerFragment.pointButtons
 * at the selected page index; scroll state and offset events are ignored.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.support.v4.view.ViewPager;

class FacePageChangeListener implements ViewPager.OnPageChangeListener {
    final FacePagerFragment fragment;

    FacePageChangeListener(FacePagerFragment fragment) {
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
