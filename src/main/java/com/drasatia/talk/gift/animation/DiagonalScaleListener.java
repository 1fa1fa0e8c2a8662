/*
 * Scales the diagonal flyer uniformly from the vertical animator's current value, so it grows as
 * it descends.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 随纵向位移放大
 *
 */
class DiagonalScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final DiagonalAnimator owner;
    final int              distance;
    final int              offset;
    final View             view;

    DiagonalScaleListener(DiagonalAnimator diagonalAnimator, int windowHeight, int drawableWidth, View view) {
        owner = diagonalAnimator;
        distance = windowHeight;
        offset = drawableWidth;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float animatedValue = (Float) valueAnimator.getAnimatedValue();
        // Scale is 1 at the top and gains 1.5 per (windowHeight − drawableWidth) of travel. With
        // 1920 and 200, travel of 1720 px gives 2.5, and the final 2020 px gives about 2.76.
        float scale = 1.f + animatedValue / (distance - offset) * 1.5f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

}
