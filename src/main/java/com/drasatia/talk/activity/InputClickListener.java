package com.drasatia.talk.activity;

import android.view.View;

/**
 * Needs chatController set; taps on the input move it to state 4.
 */
class InputClickListener implements View.OnClickListener {
    final ChatBaseActivity activity;

    InputClickListener(ChatBaseActivity chatBaseActivity) {
        activity = chatBaseActivity;
    }


    @Override
    public void onClick(View v) {
        activity.chatController.setState(4);
    }
}
