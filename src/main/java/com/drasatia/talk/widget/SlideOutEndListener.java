package com.drasatia.talk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the topic popup once its topics have slid out.
 */
class SlideOutEndListener extends AnimatorListenerAdapter {
    final SlideOutRunnable owner;

    SlideOutEndListener(SlideOutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.owner.isShowing()) {
            owner.owner.dismissImmediately();
        }
    }
}
