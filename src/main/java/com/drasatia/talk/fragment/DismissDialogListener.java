/*
 * Negative-button listener for the blacklist confirmation. It does nothing, so the button only
 * closes the dialog through default dismissal.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CallApplyDetailFragment fragment;

    DismissDialogListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
