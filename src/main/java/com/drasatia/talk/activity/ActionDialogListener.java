package com.drasatia.talk.activity;

import android.content.DialogInterface;

/**
 * Listens to a simple click action by dismissing the dialog
 * and calling the interface to receive item changed event.
 */
class ActionDialogListener implements DialogInterface.OnClickListener {

    ActionDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    final BaseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The clicked button index is ignored; only the stored dialogRequestCode is passed on.
        activity.resultListener.onItemChanged(activity.dialogRequestCode);
    }

}
