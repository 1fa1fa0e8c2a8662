/*
 * Touch listener for the message list that closes the emoji panel whenever the user touches the
 * list.
 */
package com.drasatia.talk.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.drasatia.talk.viewholder.UserActiveBtnWrapper;

class ChatTouchListener implements View.OnTouchListener {
    final ChatBaseActivity activity;

    ChatTouchListener(ChatBaseActivity chatBaseActivity) {
        activity = chatBaseActivity;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The controller is null after onDestroy, so late touches are ignored.
        if (activity.chatController != null) {
            activity.chatController.setState(UserActiveBtnWrapper.STATE_EMOTION_HIDE);
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks.
        return false;
    }
}
