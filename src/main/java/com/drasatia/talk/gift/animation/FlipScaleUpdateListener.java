/*
 * Scales the view by its vertical position, topMargin included, on every frame of
 * FlipHorizontalAnimator's vertical animator.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 翻转飞行时随纵向位置缩放
 *
 */
class FlipScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final FlipHorizontalAnimator owner;
    final View                   view;

    FlipScaleUpdateListener(FlipHorizontalAnimator flipHorizontalAnimator, View view) {
        owner = flipHorizontalAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float screenYValue = view.getTranslationY();
        float absYValue = screenYValue + ((FrameLayout.LayoutParams)view.getLayoutParams()).topMargin;
        float scale = 0.5f + (absYValue / FlipHorizontalAnimator.screenHeight) * 2;
        // Scale is 0.5 + 2y/H, divided by 1.5 above level 10; y 860 of 1920 gives 1.40, or 0.93
        // above level 10.
        scale /= (FlipHorizontalAnimator.level > 10)?1.5f:1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

}
