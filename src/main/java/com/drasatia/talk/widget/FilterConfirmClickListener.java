/*
 * Confirm button: passes the chosen gender, location type and current location to the listener, if
 * one is set, then starts the animated dismissal.
 */
package com.drasatia.talk.widget;

import android.view.View;

class FilterConfirmClickListener implements View.OnClickListener {

    final OnlineFilterPopup popup;

    FilterConfirmClickListener(OnlineFilterPopup filter) {
        popup = filter;
    }

    @Override
    public void onClick(View v) {
        if (popup.listener != null) {
            popup.listener.onConfirm(popup.getGender(), popup.getLocationType(), popup.location);
        }
        popup.dismiss();
    }
}
