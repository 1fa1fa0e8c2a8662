package com.drasatia.talk.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.util.ToastUtil;

/**
 * In-app page for external links (agreement, purchase, banners, recommended apps). The page to
 * load comes under "url"; the title follows the loaded page.
 */
public class WebExternalLinkActivity extends BaseActivity {

	protected WebView webView;

	private ProgressBar progressBar;

	protected String url;

	/**
	 * 1 the page finished normally, 2 it failed; 0 while a page loads.
	 */
	protected int loadState;

	/**
	 * True while the progress bar fades out.
	 */
	boolean isAnimating;

	public static Intent createIntent(Context context, String url) {
		return createIntent(context, url, WebExternalLinkActivity.class, 0);
	}

	/**
	 * Opens url in cls, this page or a subclass of it; mode goes under "mInt".
	 */
	public static Intent createIntent(Context context, String url, Class<?> cls, int mode) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("url", url);
		intent.putExtra("mInt", mode);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web_external_link);
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initListeners() {
		progressBar = (ProgressBar) findViewById(R.id.web_external_progress);
		webView = (WebView) findViewById(R.id.web_external_webview);
	}

	@Override
	protected void initData() {
		url = getIntent().getStringExtra("url");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new ExternalWebViewClient(this));
		webView.setWebChromeClient(new ExternalWebChromeClient(this));
		webView.setDownloadListener(new ExternalDownloadListener(this));
		webView.loadUrl(url);
	}

	/**
	 * Web pages load here; any other scheme (tel:, market:, ...) goes to the app that handles it.
	 */
	boolean shouldOverride(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		openOutside(url);
		return true;
	}

	void onPageStart(WebView view, String url, Bitmap favicon) {
		loadState = 0;
		progressBar.clearAnimation();
	}

	void onResourceLoad(WebView view, String url) {
	}

	void setLoadState(int flag) {
		loadState = flag;
	}

	void onPageFinish(WebView view, String url) {
		hideProgress();
	}

	void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
		hideProgress();
		ToastUtil.show("网页加载失败");
	}

	void updateProgress(int progress) {
		progressBar.setProgress(progress);
		if (progress >= 100) {
			hideProgress();
		}
	}

	void updateTitle(WebView view, String title) {
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Downloads (an apk, a file) are handed to the system.
	 */
	void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		openOutside(url);
	}

	private void openOutside(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades the bar out and leaves it faded until the next page starts; calls during the fade or
	 * after it are ignored.
	 */
	private void hideProgress() {
		if (isAnimating || progressBar.getAnimation() != null) {
			return;
		}
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new AnimationFlagListener(this));
		progressBar.startAnimation(fadeOut);
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewWebExternalLink);
	}
}
