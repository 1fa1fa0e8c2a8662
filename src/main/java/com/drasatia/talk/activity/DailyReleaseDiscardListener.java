/*
 * Handles the confirming button of the discard-content dialog by calling the activity's
 * discardContent.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

class DailyReleaseDiscardListener implements DialogInterface.OnClickListener {

    final DailyReleaseActivity activity;

    DailyReleaseDiscardListener(DailyReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.discardContent();
    }

}
