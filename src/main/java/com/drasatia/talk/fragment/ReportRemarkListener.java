/*
 * Receives the remark typed in the report dialog and sends it as the report reason for the
 * fragment's user, showing a loading indicator first. The result reaches the fragment's onSuccess
 * under USER_REPORT. The state value is ignored.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;

import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.widget.callback.RefreshEventListener;

class ReportRemarkListener implements RefreshEventListener {
    final CallApplyDetailFragment fragment;

    ReportRemarkListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int state, Bundle bundle) {
        String remark = bundle.getString("remark");
        fragment.activity.showLoading();
        UserRequest.reportUser(fragment.activity, fragment.user.getUserId(), remark, new SynchronousResponseHandler(fragment.activity,
                fragment, ApiEndpoint.USER_REPORT));
    }
}
