/*
 * Dialog button handler that does nothing, for buttons where closing the dialog is the whole
 * effect.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
    final OfflineAnswerFragment fragment;

    NoopDialogListener(OfflineAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
