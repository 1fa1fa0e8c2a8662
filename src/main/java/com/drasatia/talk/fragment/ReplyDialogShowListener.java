/*
 * Runs each time the reply dialog appears. It clears any earlier text from the edit field and asks
 * the input method to show the keyboard for that field.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class ReplyDialogShowListener implements DialogInterface.OnShowListener {
    final CallApplyDetailFragment fragment;

    ReplyDialogShowListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.replyEdit.setText("");
        fragment.replyInputMethodManager.showSoftInput(fragment.replyEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
