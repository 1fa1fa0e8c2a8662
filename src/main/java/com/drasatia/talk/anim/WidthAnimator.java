/*
 * Animates a view's width property between two integers, truncating fractional inputs.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * WidthAnimator
 */
public class WidthAnimator extends BaseViewAnimator {

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        // Both values are required, and the target needs an int setter for the width property
        // named by AnimationType.WIDTH.
        getAnimatorSet().playTogether(ObjectAnimator.ofInt(view, AnimationFactory.AnimationType.WIDTH.getPropertyName(), new int[]{
                fromValue.intValue(),
                toValue.intValue()
        }));
    }
}
