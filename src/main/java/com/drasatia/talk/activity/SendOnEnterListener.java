/*
 * Makes the keyboard's Send action act like tapping the toolbox send button, by calling the
 * activity's click handler with that button.
 */
package com.drasatia.talk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Triggers the send action when the IME "Send" button is pressed.
 */
class SendOnEnterListener implements TextView.OnEditorActionListener {

    SendOnEnterListener(SomeoneDailyStatusActivity activity) {
        this.activity = activity;
    }

    final SomeoneDailyStatusActivity activity;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.onClick(activity.imToolBox.getSendButton());
            // Returning true consumes Send. Any other action returns false, so the editor's
            // default handling still applies to it.
            return true;
        }
        return false;
    }
}
