/*
 * Reacts to the location radio group: choosing the second button requests a location straight away
 * when the user's location switch is on, or shows the prompt dialog first; any other choice hides
 * the progress and location text.
 */
package com.drasatia.talk.widget;

import android.view.View;
import android.widget.RadioGroup;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

class LocationCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final OnlineFilterPopup popup;

    LocationCheckedListener(OnlineFilterPopup filter) {
        popup = filter;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.online_filter_location_radio_btn_1) {
            if (JuziApplication.getUserInfo().getUser().isLocationSwitch()) {
                popup.requestLocation(true);
            } else {
                popup.locationDialog.show();
            }
        } else {
            popup.locationProgress.setVisibility(View.INVISIBLE);
            popup.locationText.setVisibility(View.INVISIBLE);
        }
    }

}
