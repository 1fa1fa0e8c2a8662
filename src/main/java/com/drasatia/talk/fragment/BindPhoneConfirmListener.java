/*
 * Dialog button handler that asks the server to bind the login phone for offline answering. It
 * posts to BIND_PHONE_NUMBER with the fragment as the response callback, so the result arrives in
 * its onSuccess or onFailure under that endpoint.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

class BindPhoneConfirmListener implements DialogInterface.OnClickListener {

    final OfflineAnswerFragment fragment;

    BindPhoneConfirmListener(OfflineAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No parameters are added, so the request body is empty.
        RequestParams params = new RequestParams();
        AppClient.getInstance(fragment.activity).post(ApiEndpoint.BIND_PHONE_NUMBER.getPath(), params, new SynchronousResponseHandler(fragment.activity, fragment, ApiEndpoint.BIND_PHONE_NUMBER));
        dialog.dismiss();
    }
}
