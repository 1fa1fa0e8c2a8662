/*
 * Saves the location switch state and starts or stops location lookup to match it.
 */
package com.drasatia.talk.activity;

import android.widget.CompoundButton;

import com.drasatia.talk.R;
import com.drasatia.talk.library.LocationLib;

class MyInfoEditLocationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MyInfoEditActivity activity;

    MyInfoEditLocationSwitchListener(MyInfoEditActivity act) {
        activity = act;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.saveLbsSwitch(isChecked);
        if (isChecked) {
            // The tag tells the location callback about this change: false means just switched on,
            // so a failed lookup there unchecks the switch.
            activity.locationSwitch.setTag(false);
            activity.requestAddress();
        } else {
            activity.locationSwitch.setTag(true);
            activity.addressText.setText(activity.getString(R.string.addressOff));
            activity.setAddressLoading(false);
            LocationLib.getInstance().stopLocation();
        }
    }
}
