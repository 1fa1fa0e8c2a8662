/*
 * Starts the AnimatorSet carried as a message's object when the message is handled; messages
 * carrying anything else are ignored.
 */
package com.drasatia.talk.widget;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {

    final PersonHomeAnimatorView view;

    AnimationHandler(PersonHomeAnimatorView personHomeView) {
        view = personHomeView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof AnimatorSet) {
            ((AnimatorSet) msg.obj).start();
        }
    }
}
