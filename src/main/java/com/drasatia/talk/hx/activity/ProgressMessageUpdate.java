/*
 * Runnable that writes the latest download percentage into ShowBigImage's progress dialog.
 */
package com.drasatia.talk.hx.activity;

class ProgressMessageUpdate implements Runnable {
	final ImageDownloadCallback callback;
	final int percent;
	ProgressMessageUpdate(ImageDownloadCallback callback, int percent) {
		this.callback = callback;
		this.percent = percent;
	}

	@Override
	public void run() {
		// The message is the localized prefix, then the number as received, then a percent sign;
		// progress 42 shows the prefix followed by 42%.
		callback.activity.progressDialog.setMessage(callback.activity.getResources().getString(com.drasatia.talk.R.string.download_image_second) + percent + "%");

	}
}
