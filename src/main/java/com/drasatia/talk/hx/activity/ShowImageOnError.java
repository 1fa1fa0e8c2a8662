/*
 * Runnable that ends a failed download on the UI: it closes the progress dialog and shows the
 * activity's default image.
 */
package com.drasatia.talk.hx.activity;

class ShowImageOnError implements Runnable {
	final ImageDownloadCallback callback;
	ShowImageOnError(ImageDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.progressDialog.dismiss();
		callback.activity.imageView.setImageResource(callback.activity.defaultImageResId);
	}
}
