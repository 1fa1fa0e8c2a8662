/*
 * Mirrors a view about its Y axis for the length of the animation it is attached to.
 */
package com.drasatia.talk.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 翻转旋转
 */
class FlipRotationListener extends AnimatorListenerAdapter {

    final FlipEffect owner;
    final View view;

    FlipRotationListener(FlipEffect owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setRotationY(0);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // 180 degrees shows the view flipped while the leg runs; onAnimationEnd returns it to 0
        // for the next leg.
        view.setRotationY(180);
    }
}
