package com.drasatia.talk.activity;

import android.content.DialogInterface;

/**
 * Listens to a simple click action by dismissing the dialog
 * and notifying the result listener.
 */
class OtherActionDialogListener implements DialogInterface.OnClickListener {

    OtherActionDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    final BaseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The clicked button index is ignored; the stored dialogRequestCode goes to
        // onIndexSelected.
        activity.resultListener.onIndexSelected(activity.dialogRequestCode);
    }

}
