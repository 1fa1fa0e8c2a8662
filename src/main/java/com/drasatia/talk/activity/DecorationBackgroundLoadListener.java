/*
 * Puts the bitmap that the image loader finished loading into PersonHomeActivity's zoom image,
 * replacing what that view showed; failed or cancelled loads fall to the base listener's empty
 * methods.
 */
package com.drasatia.talk.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 背景装饰图片加载完成后, 显示在个人主页顶部的缩放背景上
 */
class DecorationBackgroundLoadListener extends SimpleImageLoadingListener {

	final PersonHomeActivity outer;

	DecorationBackgroundLoadListener(PersonHomeActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		outer.zoomImage.setImageBitmap(loadedImage);
	}
}
