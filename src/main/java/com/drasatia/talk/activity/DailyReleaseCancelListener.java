/*
 * Handles the negative button of the discard-content dialog, and its click leaves the draft
 * content as it is.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

class DailyReleaseCancelListener implements DialogInterface.OnClickListener {

    final DailyReleaseActivity activity;

    DailyReleaseCancelListener(DailyReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
