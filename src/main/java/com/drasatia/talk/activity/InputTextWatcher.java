/*
 * Watches the chat input, saving every change as a draft and enabling the send button only while
 * the box holds text.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
    final ChatBaseActivity activity;

    InputTextWatcher(ChatBaseActivity chatBaseActivity) {
        activity = chatBaseActivity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each edit, so every keystroke writes the draft and its timestamp to preferences.
        activity.saveDraft(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the edit box rather than s; an empty box disables the send button and returns
        // early.
        if (TextUtils.isEmpty(activity.inputEdit.getText())) {
            activity.chatController.getToolbox().getFaceSendButton().setEnabled(false);
            return;
        }
        activity.chatController.getToolbox().getFaceSendButton().setEnabled(true);
    }

}
