/*
 * Calls CropImageActivity's static access$4000 with the activity and the bitmap.
 */
package com.soundcloud.android.crop;

import android.graphics.Bitmap;

class h implements Runnable {
	final CropImageActivity b;
	final Bitmap a;

	h(CropImageActivity activity, Bitmap bitmap){
		b = activity;
		a = bitmap;
	}
	@Override
	public void run() {
		CropImageActivity.access$4000(b, a);
	}
}
