/*
 * Positive-button handler for the blacklist confirmation dialog. It posts a blacklist-add request
 * for the fragment's user and gives the response to the fragment, whose onSuccess shows a toast
 * and finishes the activity.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

class BlackListAddListener implements DialogInterface.OnClickListener {
    final CallApplyDetailFragment fragment;

    BlackListAddListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The endpoint path is a format template, and the user id fills its placeholder.
        AppClient.getInstance(fragment.activity).post(
                String.format(ApiEndpoint.BLACK_LIST_ADD.getPath(), fragment.user.getUserId()), null,
                new SynchronousResponseHandler(fragment.activity, fragment, ApiEndpoint.BLACK_LIST_ADD));
    }
}
