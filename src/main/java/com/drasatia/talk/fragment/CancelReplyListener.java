/*
 * Negative-button listener for the reply dialog. Its empty body leaves closing the dialog to the
 * button's default dismissal.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

class CancelReplyListener implements DialogInterface.OnClickListener {
    final CallApplyDetailFragment fragment;

    CancelReplyListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
