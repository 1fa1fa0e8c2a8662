/*
 * Pushes one download progress value into the row's action button; EmoticonDownloadCallback posts
 * it to the UI thread.
 */
package com.drasatia.talk.adapter;

class DownloadProgressRunnable implements Runnable {
	final EmoticonDownloadCallback callback;
	final int progress;

	DownloadProgressRunnable(EmoticonDownloadCallback callback, int progress) {
		this.callback = callback;
		this.progress = progress;
	}

	@Override
	public void run() {
		callback.holder.actionButton.setProgress(progress);
	}
}
