/*
 * Moves a view along translationY from fromValue to toValue, e.g. 200 to 0 lifts it 200 pixels.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * RiseAnimator
 */
public class RiseAnimator extends  BaseViewAnimator {

    public RiseAnimator() {
    }

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        // Both values are unboxed, so they must be non-null; only setupWithValues supplies them,
        // since setup passes null.
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, AnimationFactory.AnimationType.TRANSLATION_Y_DOWN_TO_UP.getPropertyName(), new float[]{
                fromValue.floatValue(),
                toValue.floatValue()
        }));
    }
}
