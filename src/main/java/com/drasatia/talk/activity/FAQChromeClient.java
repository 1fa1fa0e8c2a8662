/*
 * Chrome client for FAQWebActivity whose title callback only defers to WebChromeClient, so titles
 * are not shown anywhere.
 */
package com.drasatia.talk.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FAQChromeClient extends WebChromeClient {
    final FAQWebActivity activity;

    FAQChromeClient(FAQWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
