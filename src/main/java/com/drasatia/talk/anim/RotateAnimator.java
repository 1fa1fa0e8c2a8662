/*
 * Spins a view without end, one full turn per cycle, until the animator is cancelled.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 旋转动画
 */
public class RotateAnimator extends  BaseViewAnimator {

    /**
     * Built once and re-targeted at each setup, so every fresh set gets this same child; with an
     * INFINITE repeat the set never finishes on its own, and each turn lasts the set's duration.
     */
    private ObjectAnimator animator = new ObjectAnimator();

    public RotateAnimator() {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setFloatValues(new float[]{0f, 360f});
        animator.setPropertyName("rotation");
    }

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        animator.setTarget(view);
        getAnimatorSet().playTogether(animator);
    }
}
