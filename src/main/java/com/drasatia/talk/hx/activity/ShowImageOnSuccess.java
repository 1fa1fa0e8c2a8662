/*
 * Runnable that, after a download succeeds, decodes the local file scaled against the screen size
 * and shows it in the activity's image view. A decoded bitmap is also stored in ImageCache under
 * the local path and sets isDownloaded; a failed decode falls back to the default image. The
 * progress dialog, if present, is dismissed in both cases.
 */
package com.drasatia.talk.hx.activity;

import android.util.DisplayMetrics;

import com.easemob.util.ImageUtils;
import com.drasatia.talk.hx.util.ImageCache;

class ShowImageOnSuccess implements Runnable {
	final ImageDownloadCallback callback;

	ShowImageOnSuccess(ImageDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		DisplayMetrics metrics = new DisplayMetrics();
		callback.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen's width and height in pixels are the target size passed to the decoder.
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		callback.activity.bitmap = ImageUtils.decodeScaleImage(callback.activity.localFilePath, screenWidth, screenHeight);
		// A null bitmap means the file could not be decoded; nothing is cached and isDownloaded
		// keeps its old value.
		if (callback.activity.bitmap == null) {
			callback.activity.imageView.setImageResource(callback.activity.defaultImageResId);
		} else {
			callback.activity.imageView.setImageBitmap(callback.activity.bitmap);
			ImageCache.getInstance().put(callback.activity.localFilePath, callback.activity.bitmap);
			callback.activity.isDownloaded = true;
		}
		if (callback.activity.progressDialog != null)
			callback.activity.progressDialog.dismiss();
	}
}
