/*
 * Response callback for a random-match request that passes successful results to the activity and
 * can close it on failure.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;

class UploadResultCallback implements ResponseListener {
    final RandomMatchActivity host;

    /**
     * When true, a failed request finishes the host; the same flag is also passed to
     * finishIfSuccess on success.
     */
    final boolean finishOnFailure;

    UploadResultCallback(RandomMatchActivity randomMatchActivity, boolean z) {
        this.host = randomMatchActivity;
        this.finishOnFailure = z;
    }

    /**
     * Only the overloads that take an ApiEndpoint do any work; these two do nothing.
     */
    @Override
    public void onSuccess(String str) {
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onSuccess(String str, ApiEndpoint apiEndpoint) {
        this.host.finishIfSuccess(str, this.finishOnFailure);
    }

    @Override
    public void onFailure(String str, ApiEndpoint apiEndpoint) {
        // A failure with the flag unset leaves the screen open.
        if (this.finishOnFailure) {
            this.host.finish();
        }
    }
}
