/*
 * Lets the keyboard's Send key on the comment input of a DailyStatusDetailActivity act exactly
 * like tapping the toolbox's send button.
 */
package com.drasatia.talk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommentEditorActionListener implements TextView.OnEditorActionListener {
    final DailyStatusDetailActivity activity;

    CommentEditorActionListener(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send is routed through the activity's own onClick with the real send button, so both
        // paths share one code path; returning true consumes the action, and any other action
        // returns false so the default handling proceeds.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.onClick(activity.inputToolbox.getSendButton());
            return true;
        }
        return false;
    }
}
