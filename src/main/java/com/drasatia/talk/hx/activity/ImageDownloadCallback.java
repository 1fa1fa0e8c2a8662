/*
 * Download callback for ShowBigImage that moves each outcome onto the UI thread through a
 * Runnable: progress rewrites the dialog text, success decodes and shows the image, and an error
 * deletes any local file before showing the default image.
 */
package com.drasatia.talk.hx.activity;

import android.util.Log;

import com.easemob.cloud.CloudOperationCallback;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;

class ImageDownloadCallback implements CloudOperationCallback {
	final ShowBigImage activity;

	ImageDownloadCallback(ShowBigImage image) {
		this.activity = image;
	}

	@Override
	public void onSuccess(String result) {
		activity.runOnUiThread(new ShowImageOnSuccess(this));

	}

	@Override
	public void onError(String error) {
		Log.e("###", "offline file transfer error:" + error);
		File file = new File(this.activity.localFilePath);
		// Only a regular file at localFilePath is removed; a missing path or a directory is left
		// alone.
		if (file.exists() && file.isFile())
			ToastUtil.deleteFile(file);
		activity.runOnUiThread(new ShowImageOnError(this));
	}

	@Override
	public void onProgress(int progress) {
		Log.d("ease", "Progress: " + progress);
		final int percent = progress;
		activity.runOnUiThread(new ProgressMessageUpdate(this, percent));

	}
}
