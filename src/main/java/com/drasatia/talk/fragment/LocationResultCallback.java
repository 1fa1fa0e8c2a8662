/*
 * Completes an online-user request that loadOnlineUsers held back while waiting for a location
 * fix.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.library.LocationLib;
import com.loopj.android.http.RequestParams;

class LocationResultCallback implements LocationLib.LocationListener {
    final EncounterFragment encounter;
    final RequestParams params;

    LocationResultCallback(EncounterFragment fragment, RequestParams requestParams) {
        encounter = fragment;
        params = requestParams;
    }

    @Override
    public void onLocation(LocationLib.JuziLocation juziLocation) {
        encounter.location = juziLocation;
        if (!encounter.location.isError()) {
            params.put("countryCode", encounter.location.getCountryCode());
            params.put("cityCode", encounter.location.getCityCode());
        } else {
            // On a failed fix the fragment falls back to location filter 1 and resets the popup if
            // it exists, and the request is still sent, without city codes.
            encounter.locationFilter = 1;
            if (encounter.filterPopup != null) {
                encounter.filterPopup.restoreSelection(-1, 1);
            }
        }
        encounter.requestOnlineUsers(params);
    }
}
