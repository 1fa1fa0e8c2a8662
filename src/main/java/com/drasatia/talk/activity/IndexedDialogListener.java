/*
 * Dismisses the dialog on any click. Then it passes the index fixed at construction and the
 * clicked position to the activity's result listener through onRangeChanged.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

class IndexedDialogListener implements DialogInterface.OnClickListener {

    IndexedDialogListener(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    final BaseActivity activity;
    final int index;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.resultListener.onRangeChanged(index, which);
    }
}
