/*
 * Cleans up one gift animation: when its animator ends or is cancelled, the gift image is removed
 * from the GiftAnimatorView and that view is told which position and callback finished.
 */
package com.drasatia.talk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class GiftAnimationEndListener extends AnimatorListenerAdapter {
    final GiftAnimatorView animatorView;
    final ImageView giftView;
    final int position;
    final GiftAnimatorView.GiftAnimation callback;
    /**
     * Android calls onAnimationEnd after onAnimationCancel when an animator is cancelled, so this
     * flag keeps the cleanup from running twice.
     */
    private boolean finished;

    GiftAnimationEndListener(GiftAnimatorView animatorView, ImageView giftView, int position, GiftAnimatorView.GiftAnimation callback) {
        this.animatorView = animatorView;
        this.giftView = giftView;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (finished) return;
        finished = true;
        animatorView.removeView(giftView);
        animatorView.onGiftFinished(position, callback);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (finished) return;
        finished = true;
        animatorView.removeView(giftView);
        animatorView.onGiftFinished(position, callback);
    }
}
