/*
 * Turns image download progress into the progress wheel's value and logs each update.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class PagerProgressListener implements ImageLoadingProgressListener {

	final ImagePagerAdapter adapter;
	final ProgressWheel progressWheel;
	

	PagerProgressListener(
			final ImagePagerAdapter adapter,
			final ProgressWheel progressWheel) {
		super();
		this.adapter = adapter;
		this.progressWheel = progressWheel;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Scales the fraction to 0–360 rather than to a percentage: 512 of 2048 bytes gives 90. A
		// total of 0 makes the float NaN or infinite, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		int percent = (int) ((float) current / total * 360);
		AppManager.log('d', ImagePagerAdapter.TAG, String.format("onProgressUpdate,current-->%d;total-->%d;percent-->%d", current, total, percent));
		progressWheel.setProgress(percent);
	}

}
