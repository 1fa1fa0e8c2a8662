/*
 * Runnable that makes one ApiRequests.fetchFormattedUrl call for a URL, with a null second
 * argument, and delivers the response to the given ResponseListener. UserCallRecord posts it to
 * the main looper.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.request.ApiRequests;

final class RequestRunnable implements Runnable {
    final String url;
    final ResponseListener callback;

    RequestRunnable(String url,ResponseListener callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.fetchFormattedUrl(url,null,callback);
    }
}
