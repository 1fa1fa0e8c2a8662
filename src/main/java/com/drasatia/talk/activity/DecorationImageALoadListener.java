/*
 * When the pendant image has loaded, looks up the disk-cache file for the config's normal image
 * address; if ToastUtil.isFileAvailable accepts it, the file is played as a GIF in the header's
 * pendant view.
 */
package com.drasatia.talk.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 挂件图片下载完成后, 从磁盘缓存按GIF显示在头部的挂件位置
 */
class DecorationImageALoadListener extends SimpleImageLoadingListener {

	final PersonalityDecoration outer;
	final DecorationConfigRes config;

	DecorationImageALoadListener(PersonalityDecoration outer, DecorationConfigRes config) {
		this.outer = outer;
		this.config = config;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The cache is keyed by config.getNormalImg(), not by the imageUri passed in.
		File source = ImageLoader.getInstance().getDiskCache().get(config.getNormalImg());
		if (ToastUtil.isFileAvailable(source)) {
			ToastUtil.displayGif(source, config.getNormalImg(), outer.headerHolder.getPendantGif());
		} else {
			// Without a usable file, the decoded bitmap is shown as a still image and the view is
			// made visible here.
			outer.headerHolder.getPendantGif().setImageBitmap(loadedImage);
			outer.headerHolder.getPendantGif().setVisibility(View.VISIBLE);
		}
	}
}
