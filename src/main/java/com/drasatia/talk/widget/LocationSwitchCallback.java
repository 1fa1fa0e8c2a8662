/*
 * Handles the server reply to the location report made with refresh. Only a parsed reply whose
 * result is true turns the user's location switch on locally and replaces the progress view with
 * the stored location text; a null parse, a false result, the endpoint variant and both failure
 * callbacks change nothing, so the progress view stays visible.
 */
package com.drasatia.talk.widget;

import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.net.ApiEndpoint;

class LocationSwitchCallback implements ResponseListener {

    final LocationCallback callback;

    LocationSwitchCallback(LocationCallback locationCallback) {
        callback = locationCallback;
    }

    @Override
    public void onSuccess(String response) {
        final ResponseResult result = ResponseResult.parse(response);
        if (result != null && result.getResult()) {
            JuziApplication.getUserInfo().getUser().setLocationSwitch(true);
            callback.popup.locationProgress.setVisibility(View.INVISIBLE);
            callback.popup.locationText.setText(callback.popup.location.getLocation());
            callback.popup.locationText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String bodyResponse, ApiEndpoint endpoint) {

    }

    @Override
    public void onFailure(String response) {

    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {

    }
}
