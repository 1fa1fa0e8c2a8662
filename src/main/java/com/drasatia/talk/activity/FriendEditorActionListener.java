/*
 * Lets the keyboard's Send key on FriendDailyStatusActivity's input act exactly like tapping the
 * toolbox's send button.
 */
package com.drasatia.talk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FriendEditorActionListener implements TextView.OnEditorActionListener {
    final FriendDailyStatusActivity activity;
    FriendEditorActionListener(FriendDailyStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send goes through the activity's onClick with the real send button and is consumed; any
        // other action returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.onClick(activity.imToolBox.getSendButton());
            return true;
        }
        return false;
    }
}
