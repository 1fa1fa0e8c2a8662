/*
 * Scales a randomly flying view by its vertical position on each frame, with less size for higher
 * tiers.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 上下飞行动画放大缩小
 */
class FlyScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final RandomFlyEffect owner;
    final View view;

    FlyScaleListener(RandomFlyEffect host, View target) {
        this.owner = host;
        this.view = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationY = view.getTranslationY();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Top margin plus translation, so the layout params must be FrameLayout ones.
        float y = params.topMargin + translationY;
        float scale = 0.5f + y / RandomFlyEffect.screenHeight * 2.0f;
        float maxScale;
        // Reads RandomFlyEffect's static tier, set by whichever effect was built last; above 10
        // divides by 1.5, 4 to 10 by 1, and 3 or less by 0.8.
        if (RandomFlyEffect.tier > 10) {
            maxScale = 1.5f;
        } else if (RandomFlyEffect.tier > 3) {
            maxScale = 1f;
        } else {
            maxScale = 0.8f;
        }
        // Halfway down the screen the raw 1.5 becomes 1.0 at tier 11, 1.5 at tier 5 and 1.875 at
        // tier 2.
        scale /= maxScale;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
