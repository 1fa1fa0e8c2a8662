/*
 * Receives a location result for the filter popup. An error checks the first location button again
 * and shows the error text; a success stores the location on the popup and, with refresh, reports
 * it with the location switch turned on and leaves the display to LocationSwitchCallback,
 * otherwise shows the location text at once in place of the progress view.
 */
package com.drasatia.talk.widget;

import android.view.View;
import android.widget.RadioButton;

import com.drasatia.talk.R;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;

class LocationCallback implements LocationLib.LocationListener {

    final OnlineFilterPopup popup;
    final boolean refresh;

    LocationCallback(OnlineFilterPopup filter, boolean shouldRefresh) {
        popup = filter;
        refresh = shouldRefresh;
    }

    @Override
    public void onLocation(LocationLib.JuziLocation juziLocation) {
        // Checking button 0 also fires LocationCheckedListener when the selection changes, which
        // hides the progress and location text.
        if (juziLocation.isError()) {
            ((RadioButton) popup.rootView
                    .findViewById(R.id.online_filter_location_radio_btn_0)).setChecked(true);
            ToastUtil.showToast(juziLocation.getErrorMsg());
        } else {
            popup.location = juziLocation;
            if (refresh) {
                // The progress view stays visible until LocationSwitchCallback sees a successful
                // server result.
                ApiRequests.reportLocationWithSwitch(popup.location, true, true,
                                                     new SynchronousResponseHandler(popup.activity,
                                                                                    new LocationSwitchCallback(this)));
            } else {
                popup.locationProgress.setVisibility(View.INVISIBLE);
                popup.locationText.setText(popup.location.getLocation());
                popup.locationText.setVisibility(View.VISIBLE);
            }
        }
    }
}
