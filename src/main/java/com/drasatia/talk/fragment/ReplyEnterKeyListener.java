/*
 * Editor action handler for the reply field. It reports Enter key events as handled and returns
 * false for actions without a key event.
 */
package com.drasatia.talk.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

class ReplyEnterKeyListener implements TextView.OnEditorActionListener {
    final CallApplyDetailFragment fragment;

    ReplyEnterKeyListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
