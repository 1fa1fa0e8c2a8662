/*
 * Changes a view's width while dimming it slightly, both over the same duration.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * WidthFadeAnimator
 */
public class WidthFadeAnimator extends BaseViewAnimator{
    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        // Width follows fromValue and toValue, truncated to int; alpha ignores them and always
        // goes from 1 to 0.8, since APPEAR only supplies the name alpha.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofInt(view, AnimationFactory.AnimationType.WIDTH.getPropertyName(), new int[]{
                        fromValue.intValue(),
                        toValue.intValue()
                }),
                ObjectAnimator.ofFloat(view, AnimationFactory.AnimationType.APPEAR.getPropertyName(), new float[]{
                        1f,
                        0.8f
                })
        );

    }
}
