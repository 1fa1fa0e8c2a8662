/*
 * Positive button of the location prompt: requests a location with refresh true, so the result is
 * reported to the server.
 */
package com.drasatia.talk.widget;

import android.content.DialogInterface;

class FilterConfirmLocationListener implements DialogInterface.OnClickListener {

    final OnlineFilterPopup popup;

    FilterConfirmLocationListener(OnlineFilterPopup filter) {
        popup = filter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        popup.requestLocation(true);
    }
}
