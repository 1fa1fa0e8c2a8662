/*
 * Hides the soft keyboard opened for the amount field when an Enter, numeric-keypad Enter or D-pad
 * center key is released.
 */
package com.drasatia.talk.activity;

import android.view.KeyEvent;
import android.view.View;

class AccountPayKeyListener implements View.OnKeyListener {

    final AccountPayActivity activity;

    AccountPayKeyListener(AccountPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the release is handled: the press falls through with false, and the release returns
        // true so no other handler acts on it.
        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.amountInput.getWindowToken(), 0);
            return true;
        }
        return false;
    }

}
