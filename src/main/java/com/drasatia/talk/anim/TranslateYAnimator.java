/*
 * Moves a view along translationY between two given values, reusing one ObjectAnimator.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * TranslateYAnimator
 */
public class TranslateYAnimator extends BaseViewAnimator {

    /**
     * Re-targeted and refilled at each setup, so only the latest view and values count.
     */
    private ObjectAnimator animator = new ObjectAnimator();

    public TranslateYAnimator() {
        animator.setPropertyName("translationY");
    }

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        animator.setTarget(view);
        // Both values must be non-null; setup, which passes null, cannot be used with this class.
        animator.setFloatValues(new float[]{
                fromValue.floatValue(),
                toValue.floatValue()
        });

        getAnimatorSet().playTogether(animator);
    }
}
