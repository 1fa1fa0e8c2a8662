/*
 * Reacts to a report dialog event. Only flag 1 sends a report: it reads the remark from the
 * bundle, shows the loading indicator, and reports the call's peer user to the report endpoint
 * through a synchronous response handler built with the activity. Every other flag is ignored.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;

import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.widget.callback.RefreshEventListener;

/**
 * Dialog callback when reported.
 */
class ReportDialogCallback implements RefreshEventListener {

    ReportDialogCallback(AnonymousCallActivity activity) {
        this.activity = activity;
    }

    final AnonymousCallActivity activity;

    @Override
    public void onStateChanged(int flag, Bundle data) {
        if (flag == 1) {
            // Send request to the server
            String remark = data.getString("remark");
            activity.showLoading();
            UserRequest.reportUser(activity, activity.peerBasic.getUserId(), remark,
                    new SynchronousResponseHandler(activity, activity, ApiEndpoint.USER_REPORT));
        }
    }
}
