/*
 * Keeps one decoration image cycling: each time its AnimatorSet ends and the owning view still
 * lists that set, the image gets a new random layout and animation and is scheduled again;
 * otherwise the set is cancelled, and a cancel removes the image from the view.
 */
package com.drasatia.talk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.widget.ImageView;

class DecorationAnimatorListener extends AnimatorListenerAdapter {

    final PersonHomeAnimatorView view;
    final AnimatorSet set;
    final ImageView image;

    DecorationAnimatorListener(PersonHomeAnimatorView personHomeView, AnimatorSet animatorSet, ImageView imageView) {
        view = personHomeView;
        set = animatorSet;
        image = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // restart the animation while its set is still registered, otherwise cancel it
        if (view.animatorSets.contains(set)) {
            view.setRandomLayout(image);
            view.setupAnimation(set, image);
            view.scheduleAnimation(set, view.random.nextInt(2));
        } else {
            set.cancel();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        image.clearAnimation();
        view.removeView(image);
        // removeMessages(0) clears every pending what-0 message on the shared handler, not just
        // the ones for this set.
        view.handler.removeMessages(0);
    }
}
