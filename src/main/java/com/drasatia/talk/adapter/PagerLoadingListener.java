/*
 * Wraps image loading for one pager page. Each callback logs under ImagePagerAdapter.TAG, shows or
 * hides that page's progress wheel, then forwards the same event to the adapter's own listener.
 * The wheel is shown when loading starts and hidden on failure, completion or cancel.
 */
package com.drasatia.talk.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PagerLoadingListener implements ImageLoadingListener {

	final ProgressWheel progressWheel;
	final ImagePagerAdapter adapter;

	PagerLoadingListener(
			final ImagePagerAdapter adapter,
			final ProgressWheel progressWheel) {
		super();
		this.adapter = adapter;
		this.progressWheel = progressWheel;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		AppManager.log('d', ImagePagerAdapter.TAG, "onLoadingStarted");
		progressWheel.setVisibility(View.VISIBLE);
		// adapter.listener must be non-null, since it is called here and in every other callback
		// without a check.
		adapter.listener.onLoadingStarted(imageUri, view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Failures and cancels log at warning level, while start and completion log at debug
		// level.
		AppManager.log('w', ImagePagerAdapter.TAG, "onLoadingFailed");
		progressWheel.setVisibility(View.GONE);
		adapter.listener.onLoadingFailed(imageUri, view, failReason);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		AppManager.log('d', ImagePagerAdapter.TAG, "onLoadingComplete");
		progressWheel.setVisibility(View.GONE);
		adapter.listener.onLoadingComplete(imageUri, view, loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		AppManager.log('w', ImagePagerAdapter.TAG, "onLoadingCancelled");
		progressWheel.setVisibility(View.GONE);
		adapter.listener.onLoadingCancelled(imageUri, view);
	}
	
}
