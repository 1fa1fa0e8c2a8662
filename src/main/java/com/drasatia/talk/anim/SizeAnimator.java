/*
 * Grows or shrinks a view's width and height together between the same two integers.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * SizeAnimator
 */
public class SizeAnimator extends BaseViewAnimator {
    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        // Both values must be non-null and are truncated by intValue, e.g. 40.7 becomes 40.
        // ObjectAnimator looks up int setters named for width and height on the target's class.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofInt(view, "width", new int[]{
                        fromValue.intValue(),
                        toValue.intValue()
                }),
                ObjectAnimator.ofInt(view, "height", new int[]{
                        fromValue.intValue(),
                        toValue.intValue()
                })
        );
    }
}
