/*
 * Shows the FAQ web page whose URL is stored under the "faqUrl" config key. initListeners finds
 * the progress bar and WebView, and then initData reads the URL and configures and loads the page.
 * The page loads with JavaScript off, the cache bypassed and zoom controls on.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.util.ConfigManager;

public class FAQWebActivity extends BaseActivity {

	/**
	 * Package-private, unlike webView, so it can be reached from other classes in this package.
	 */
	ProgressBar progressBar;

	private WebView webView;

	private String faqUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_faq_web);

		initUi();

	}

	@Override
	protected void initViews() {

		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;

		switch (item.getItemId()) {

		case android.R.id.home:

			onBackPressed();

			break;

		default:

			ret = super.onOptionsItemSelected(item);

			break;
		}

		return ret;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initListeners() {

		progressBar = (ProgressBar) findViewById(R.id.faq_load_progressbar);
		webView = (WebView) findViewById(R.id.faq_webview);

	}

	@Override
	protected void initData() {
		faqUrl = ConfigManager.getInstance().getValue("faqUrl");
		setupWebView();

	}

	private void setupWebView() {
		WebSettings settings = webView.getSettings();
		// Settings are applied before loadUrl so that the first load already uses them. The chrome
		// and page clients are attached after loading starts, each given this activity.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		webView.loadUrl(faqUrl);

		webView.setWebChromeClient(new FAQChromeClient(this));
		webView.setWebViewClient(new FAQWebViewClient(this));

	}

	@Override
	protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewFAQWeb);
	}

}
