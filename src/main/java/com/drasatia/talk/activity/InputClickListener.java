package com.drasatia.talk.activity;

import android.view.View;

import com.drasatia.talk.viewholder.UserActiveBtnWrapper;

/**
 * Needs chatController set; taps on the input move it to the text panel.
 */
class InputClickListener implements View.OnClickListener {
    final ChatBaseActivity activity;

    InputClickListener(ChatBaseActivity chatBaseActivity) {
        activity = chatBaseActivity;
    }


    @Override
    public void onClick(View v) {
        activity.chatController.setState(UserActiveBtnWrapper.STATE_TEXT);
    }
}
