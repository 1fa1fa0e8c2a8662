/*
 * Ties the loading screen's banner pager to its rotation; selection and scroll-state changes do
 * nothing. onPageScrolled fires many times during one drag, so the stop and start pair runs
 * repeatedly per swipe.
 */
package com.drasatia.talk.activity;

import android.support.v4.view.ViewPager;

class LoadingPageChangeListener implements ViewPager.OnPageChangeListener {

    final LoadingActivity activity;

    LoadingPageChangeListener(LoadingActivity act) {
        activity = act;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 滚动时停止并重新开始自动滚动
        activity.stopBannerRotation();
        activity.startBannerRotation();
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
