/*
 * Scales a swinging view by its vertical position on each frame, with less growth for higher
 * tiers.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 摇摆
 */
class SwingScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final SwingEffect owner;
    final View view;

    SwingScaleListener(SwingEffect owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationY = view.getTranslationY();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        float y = params.topMargin + translationY;
        float scale = 0.5f + y / SwingEffect.screenHeight * 2.0f;
        float maxScale;
        // The tier comes from the owning effect, while screenHeight is SwingEffect's shared
        // static.
        if (owner.tier > 10) {
            maxScale = 2.0f;
        } else {
            maxScale = 1.5f;
        }
        scale /= maxScale;
        // Halfway down the screen the raw 1.5 ends as 1.5 for tiers above 10 and 2.0 otherwise.
        view.setScaleX(scale * 2.0f);
        view.setScaleY(scale * 2.0f);
    }
}
