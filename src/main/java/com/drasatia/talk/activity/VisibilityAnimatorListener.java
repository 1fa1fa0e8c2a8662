/*
 * Shows the accelerate image while an animation runs and hides it again when the animation ends or
 * is cancelled.
 */
package com.drasatia.talk.activity;

import android.animation.Animator;
import android.view.View;

class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final RandomMatchActivity activity;

    VisibilityAnimatorListener(RandomMatchActivity randomMatchActivity) {
        activity = randomMatchActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.accelerateImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Hiding on both end and cancel makes sure the image goes away whichever way the animation
        // stops.
        activity.accelerateImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        activity.accelerateImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
