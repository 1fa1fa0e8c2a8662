/*
 * Sets a new random horizontal offset on every frame, so the jitter narrows as the divisor
 * animation grows.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 横向随机抖动
 *
 */
class SwayUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final FloatUpAnimator owner;
    final View            target;
    final int             range;

    SwayUpdateListener(FloatUpAnimator floatUpAnimator, View view, int drawableWidth) {
        owner = floatUpAnimator;
        target = view;
        range = drawableWidth;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = FloatUpAnimator.random.nextInt(range);
        // An offset in [−range/2, range/2) is divided by 10 to 120; a 200 px range gives up to ±10
        // px at first and under ±1 px at the end.
        target.setTranslationX((value - range / 2) / (Float) valueAnimator.getAnimatedValue());
    }
}
