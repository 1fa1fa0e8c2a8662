/*
 * Posted task that makes the topic container visible and slides it up from 1200 px below its
 * resting place over 500 ms.
 */
package com.drasatia.talk.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.drasatia.talk.anim.CubicEaseEvaluator;

class SlideInRunnable implements Runnable{
    final CallTopicPopup owner;

    SlideInRunnable(CallTopicPopup owner){
        this.owner = owner;
    }

    @Override public void run() {
        owner.topicContainer.setVisibility(View.VISIBLE);
        ValueAnimator anim = ObjectAnimator.ofFloat(owner.topicContainer,"translationY",
                1200.0F, 0.0F);
        anim.setDuration(500L);
        CubicEaseEvaluator evaluator = new CubicEaseEvaluator();
        // The cubic ease evaluator gets its own duration of 150, separate from the animator's 500
        // ms.
        evaluator.setDuration(150.0F);
        anim.setEvaluator(evaluator);
        anim.start();
    }
}
