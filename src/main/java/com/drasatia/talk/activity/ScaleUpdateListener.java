/*
 * Animator listener that applies the animated value as a uniform scale to the random-match
 * screen's waiting text.
 */
package com.drasatia.talk.activity;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RandomMatchActivity activity;

    ScaleUpdateListener(RandomMatchActivity randomMatchActivity) {
        activity = randomMatchActivity;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator has to produce Float values; any other type fails on this cast.
        float val = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Skips the update when the screen's ui is not set.
        if (activity.ui != null) {
            activity.ui.getInProgressWaitText().setScaleX(val);
            activity.ui.getInProgressWaitText().setScaleY(val);
        }
    }
}
