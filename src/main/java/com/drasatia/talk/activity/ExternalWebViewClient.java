/*
 * Routes WebView navigation events to the activity, which alone decides through shouldOverride
 * whether a URL load is overridden. Page start, resource load, page finish and load error are each
 * logged under the activity's tag after the superclass handler runs, and then forwarded. Finish
 * and error first record a load state: 1 for a normal finish and 2 for an error.
 */
package com.drasatia.talk.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasatia.talk.AppManager;

/**
 * WebViewClient subclass loading external links.
 */
class ExternalWebViewClient extends WebViewClient {

    ExternalWebViewClient(WebExternalLinkActivity activity) {
        this.activity = activity;
    }

    final WebExternalLinkActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.shouldOverride(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppManager.log('d', activity.tag, "onPageStarted");
        activity.onPageStart(view, url, favicon);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        AppManager.log('d', activity.tag, "on load resource");
        activity.onResourceLoad(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppManager.log('d', activity.tag, "onPageFinished");
        // flag=1 normal
        // flag=2 error
        activity.setLoadState(1);
        activity.onPageFinish(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AppManager.log('d', activity.tag, "onReceivedError");
        // Sets the error state before onLoadError runs, so the activity already sees state 2
        // inside its handler; if onPageFinished follows for the same load, it sets 1 again.
        activity.setLoadState(2);
        activity.onLoadError(view, errorCode, description, failingUrl);
    }
}
