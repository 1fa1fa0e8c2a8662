/*
 * Passes every WebView download request straight to the activity's startDownload, with its URL,
 * user agent, content disposition, MIME type and length, without filtering or changing any of
 * them.
 */
package com.drasatia.talk.activity;

import android.webkit.DownloadListener;

class ExternalDownloadListener implements DownloadListener {

    ExternalDownloadListener(WebExternalLinkActivity activity) {
        this.activity = activity;
    }

    final WebExternalLinkActivity activity;

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimeType,
                                long contentLength) {
        activity.startDownload(url, userAgent, contentDisposition, mimeType, contentLength);
    }

}
