/*
 * Relays WebView progress and title events to the activity. Each progress change is logged under
 * the activity's tag and passed to updateProgress. Each received title goes to updateTitle
 * together with its view. The superclass handler runs first in both cases.
 */
package com.drasatia.talk.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drasatia.talk.AppManager;

/**
 * WebChromeClient forwarding page progress and title to the activity.
 */
class ExternalWebChromeClient extends WebChromeClient {

    ExternalWebChromeClient(WebExternalLinkActivity activity) {
        this.activity = activity;
    }

    final WebExternalLinkActivity activity;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        AppManager.log('d', activity.tag, "onProgressChanged-->"+newProgress);
        activity.updateProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.updateTitle(view, title);
    }
}
