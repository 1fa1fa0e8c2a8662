/*
 * Receives download callbacks from the async HTTP client: start, cancel and finish write an info
 * log line under TAG before handing on to the parent handler, and progress is passed straight
 * through.
 */
package com.drasatia.talk.download;

import com.drasatia.talk.AppManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class DownloadHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "com.drasatia.talk.download.BaseDownloadHandler";
	protected String downloadPath;

	@Override
	public void onStart() {
		AppManager.log('i', TAG, "开始下载");
		super.onStart();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onCancel() {
		AppManager.log('i', TAG, "取消下载");
		super.onCancel();
	}

	@Override
	public void onFinish() {
		AppManager.log('i', TAG, "下载完成");
		super.onFinish();
	}

	/**
	 * Left empty, so the response bytes reach nothing here unless a subclass overrides this
	 * method.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}

}
