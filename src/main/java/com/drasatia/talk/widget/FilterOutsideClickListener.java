/*
 * Dismisses the popup with its slide-out animation when the area outside the filter content is
 * clicked.
 */
package com.drasatia.talk.widget;

import android.view.View;

class FilterOutsideClickListener implements View.OnClickListener {

    final OnlineFilterPopup popup;

    FilterOutsideClickListener(OnlineFilterPopup filter) {
        popup = filter;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
