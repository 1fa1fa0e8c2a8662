package com.drasatia.talk.activity;

import android.content.DialogInterface;

/**
 * Auto-dismisses the dialog and notifies the user's listener on the item change.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {

    DialogConfirmListener(BaseActivity activity) {
        this.activity = activity;
    }

    final BaseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog closes before the listener runs; the clicked button index is not passed on.
        activity.resultListener.onItemChanged(activity.dialogRequestCode);
    }
}
