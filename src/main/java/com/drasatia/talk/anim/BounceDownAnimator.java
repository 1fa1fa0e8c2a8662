/*
 * Drops a view into place along translationY with two shrinking rebounds.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * BounceDownAnimator
 */
public class BounceDownAnimator extends  BaseViewAnimator {
    public BounceDownAnimator() {
    }

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        // A null fromValue, as setup passes, starts the fall one measured height above, e.g. -120
        // for a 120-pixel view; toValue is never read.
        float startValue = fromValue != null ? fromValue.floatValue() : -view.getMeasuredHeight();

        // Six evenly spaced values: reach 0, bounce to -30, settle, bounce to -5, settle at 0.
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, AnimationFactory.AnimationType.TRANSLATION_Y_UP_TO_DOWN.getPropertyName(), new float[]{
                startValue,
                0f,
                -30f,
                0f,
                -5f,
                0f
        }));
    }
}
