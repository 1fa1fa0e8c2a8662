/*
 * Handles the keyboard's send action on the chat input by passing the current text to the
 * activity's validation.
 */
package com.drasatia.talk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final ChatBaseActivity activity;

    EditorActionListener(ChatBaseActivity chatBaseActivity) {
        activity = chatBaseActivity;
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Actions other than send return false so the system still applies its default handling.
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        String message = activity.inputEdit.getText().toString();
        activity.isInvalidMessage(message);
        // The send action is consumed even when validation rejects the text, so the keyboard does
        // not act on it again.
        return true;
    }
}
