/*
 * Dismisses the dialog it is attached to when the user taps a button, leaving the activity
 * untouched.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DailyStatusDetailActivity activity;

    DismissDialogListener(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
