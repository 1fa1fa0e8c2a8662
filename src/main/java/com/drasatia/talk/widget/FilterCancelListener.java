/*
 * Negative button of the location prompt dialog: checks the first location radio button, putting
 * the filter back on location type 1 instead of the location option.
 */
package com.drasatia.talk.widget;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.drasatia.talk.R;

class FilterCancelListener implements DialogInterface.OnClickListener {

    final OnlineFilterPopup popup;

    FilterCancelListener(OnlineFilterPopup filter) {
        popup = filter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((RadioButton) popup.rootView

                .findViewById(R.id.online_filter_location_radio_btn_0)).setChecked(true);
    }
}
