/*
 * Hides the soft keyboard when Enter, numeric-keypad Enter or D-pad center reaches the room-name
 * field, then clears the field's cursor on a later pass of its message queue.
 */
package com.drasatia.talk.activity;

import android.view.KeyEvent;
import android.view.View;

import com.drasatia.talk.util.InputMethodUtils;

class ChatRoomEnterKeyListener implements View.OnKeyListener {

    final ChatRoomSettingsActivity activity;

    ChatRoomEnterKeyListener(ChatRoomSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The key action is not checked, so both the press and the release run this block.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            InputMethodUtils.getInstance().hideSoftInput(activity.nameEdit.getWindowToken(), 0);
            activity.nameEdit.post(new ChatRoomClearFocusRunnable(this));
        }
        // Returning false leaves the key event to the field and any other handler.
        return false;
    }

}
