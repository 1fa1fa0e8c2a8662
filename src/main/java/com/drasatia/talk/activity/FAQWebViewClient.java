/*
 * Keeps FAQWebActivity's progress bar in step with page loading: it is shown when a page starts
 * and hidden when the page finishes or fails.
 */
package com.drasatia.talk.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FAQWebViewClient extends WebViewClient {
    final FAQWebActivity activity;

    FAQWebViewClient(FAQWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself, so navigation never leaves the
        // FAQ screen.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Hiding the bar on error as well keeps it from staying visible after a failed load.
        activity.progressBar.setVisibility(View.GONE);
    }
}
