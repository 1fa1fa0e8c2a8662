/*
 * Scales the zigzag view from its vertical position on each frame of any of the three vertical leg
 * animators.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * scale
 *
 */
class ZigzagScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ZigzagAnimator owner;
    final View view;

    ZigzagScaleUpdateListener(ZigzagAnimator zigzagAnimator, View view) {
        owner = zigzagAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float screenYValue = view.getTranslationY();
        float absYValue = screenYValue + ((FrameLayout.LayoutParams)view.getLayoutParams()).topMargin;
        // Scale grows from 1.2 at the top to 3.5 at y = screenHeight; at a third of the height it
        // is about 1.97.
        float scale = 1.2f + (absYValue / ZigzagAnimator.screenHeight) * 2.3f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

}
