/*
 * Mirrors an animation's running state into the activity's isAnimating flag, setting it when the
 * animation starts and clearing it when it ends; repeats leave the flag unchanged.
 */
package com.drasatia.talk.activity;

import android.view.animation.Animation;

class AnimationFlagListener implements Animation.AnimationListener {

    AnimationFlagListener(WebExternalLinkActivity activity) {
        this.activity = activity;
    }

    final WebExternalLinkActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
        activity.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
