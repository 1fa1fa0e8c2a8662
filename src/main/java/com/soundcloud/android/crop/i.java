/*
 * Calls c() on the activity's q_2, then recycles the bitmap, which must not be drawn after that.
 */
package com.soundcloud.android.crop;

import android.graphics.Bitmap;

class i implements Runnable {
	final CropImageActivity b;
	final Bitmap a;

	i(CropImageActivity activity, Bitmap bitmap) {
		b = activity;
		a = bitmap;
	}

	@Override
	public void run() {
		b.q_2.c();
		a.recycle();
	}
}
