/*
 * Posted task that slides the topic container down from its resting position by 1200 px over 500
 * ms with default interpolation, then attaches a SlideOutEndListener built around this runnable.
 */
package com.drasatia.talk.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

class SlideOutRunnable implements Runnable {
    final CallTopicPopup owner;

    SlideOutRunnable(CallTopicPopup owner){
        this.owner = owner;
    }
    @Override public void run() {
        owner.topicContainer.setVisibility(View.VISIBLE);
        ValueAnimator anim = ObjectAnimator.ofFloat(owner.topicContainer,"translationY",
                0.0F, 1200.0F);
        anim.setDuration(500L);
        anim.start();
        anim.addListener(new SlideOutEndListener(this));
    }
}
