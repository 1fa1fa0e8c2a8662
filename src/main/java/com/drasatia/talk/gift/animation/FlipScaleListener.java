/*
 * Scales a view from its vertical position on each frame of a FlipEffect leg.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 快速翻转放大缩小
 */
class FlipScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final FlipEffect owner;
    final View view;

    FlipScaleListener(FlipEffect owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationY = view.getTranslationY();
        // The view must sit in a FrameLayout, or this cast throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        float y = params.topMargin + translationY;
        // On a 1000-pixel screen with no top margin, y 1000 gives 3.5, y 500 gives 2.35 and y 0
        // gives 1.2, so the view shrinks as it climbs.
        float scale = y / FlipEffect.screenHeight * 2.3f + 1.2f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
