/*
 * Receives a location lookup result for the profile edit screen, ends the loading state, then
 * shows the new address or handles the error.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.util.ToastUtil;

class MyInfoEditLocationCallback implements LocationLib.LocationListener {
    final MyInfoEditActivity activity;

    MyInfoEditLocationCallback(MyInfoEditActivity act) {
        activity = act;
    }

    @Override
    public void onLocation(LocationLib.JuziLocation jLocation) {
        activity.setAddressLoading(false);
        if (jLocation.isError()) {
            ToastUtil.show(jLocation.getErrorMsg());
            Object oldValue = activity.locationSwitch.getTag();
            // A false tag means the switch was just turned on, so a failed lookup unchecks it;
            // otherwise the last known location is shown again.
            if (oldValue != null && !(Boolean) oldValue) {
                activity.locationSwitch.setChecked(false);
            } else {
                activity.addressText.setText(activity.location);
            }
        } else {
            activity.location = jLocation.getLocation();
            activity.addressText.setText(activity.location);
        }
    }
}
