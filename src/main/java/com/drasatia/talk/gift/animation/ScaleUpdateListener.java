/*
 * Scales the FloatUpAnimator view from the vertical animator's value, shrinking it as it rises.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;

//随纵向位移缩放
class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatUpAnimator owner;
    final int             distance;
    final int             offset;
    final View            view;

    ScaleUpdateListener(FloatUpAnimator floatUpAnimator, int windowHeight, int drawableWidth, View view) {
        owner = floatUpAnimator;
        distance = windowHeight;
        offset = drawableWidth;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float animatedValue = (Float) valueAnimator.getAnimatedValue();
        // The value runs from windowHeight − drawableWidth down to 0, so the scale falls from 2.5
        // to 1.5 whatever the sizes.
        float scale = 1.5f + animatedValue / (distance - offset);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
