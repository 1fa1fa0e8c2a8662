/*
 * Dialog button handler for going on with a number that is already in use. It requests
 * GET_PHONE_NUMBER, and the fragment turns the response into navigation to the verification page
 * with the formatted number.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

class FetchPhoneNumberListener implements DialogInterface.OnClickListener {

    final OfflineAnswerFragment fragment;

    FetchPhoneNumberListener(OfflineAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppClient.getInstance(fragment.activity).get(ApiEndpoint.GET_PHONE_NUMBER.getPath(), null, new SynchronousResponseHandler(fragment.activity, fragment, ApiEndpoint.GET_PHONE_NUMBER));
    }
}
