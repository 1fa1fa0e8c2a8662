/*
 * Mirrors the view when a ZigzagAnimator leg starts and unmirrors it when that leg ends. It is
 * attached only to the first and third legs, the rightward ones, so the view is unmirrored during
 * the leftward second leg.
 */
package com.drasatia.talk.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FlipListener extends AnimatorListenerAdapter {

    final ZigzagAnimator owner;
    final View           view;

    FlipListener(ZigzagAnimator zigzagAnimator, View view) {
        owner = zigzagAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setRotationY(0);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setRotationY(180);
    }
}
