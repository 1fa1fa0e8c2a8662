/*
 * Places one of several views around a shared center point on each frame, growing its distance and
 * opacity early in the run.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 轨道更新
 */
class OrbitUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final OrbitAnimation owner;
    final View view;

    OrbitUpdateListener(OrbitAnimation owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, used as an angle in radians.
        float angle = (Float) animation.getAnimatedValue();
        // slotCount个view只有一个角度，她们处于同一个路径上，故要间隔angle
        angle += (float) (owner.index * Math.PI * 2 / OrbitAnimation.slotCount);
        // Capping at 0.5 means alpha goes 0 to 1 and the radius grows to 250 pixels over the first
        // half, then both hold.
        float rate = animation.getAnimatedFraction();
        if (rate > .5) {
            rate = .5f;
        }
        view.setAlpha(rate * 2);
        // Sine for x and cosine for y, so angle 0 puts the view straight below the center.
        double x = Math.sin(angle) * rate * 500;
        double y = rate * Math.cos(angle) * 500;
        view.setTranslationX((float)(x + OrbitAnimation.centerX));
        view.setTranslationY((float)(y + OrbitAnimation.centerY));
    }
}
