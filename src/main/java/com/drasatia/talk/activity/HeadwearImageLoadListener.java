/*
 * When the headwear image has loaded, fetches the disk-cache file for the decoration's headwear
 * image address. A file that ToastUtil.isCachedFile accepts is handed to loadCachedImage for the
 * header's headdress view.
 */
package com.drasatia.talk.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.drasatia.talk.entity.UserDecorationRes;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 头饰图片下载完成后, 从磁盘缓存按GIF显示在个人主页头部的头饰位置
 */
class HeadwearImageLoadListener extends SimpleImageLoadingListener {

	final PersonHomeActivity outer;
	final UserDecorationRes decoration;

	HeadwearImageLoadListener(PersonHomeActivity outer, UserDecorationRes decoration) {
		this.outer = outer;
		this.decoration = decoration;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		File source = ImageLoader.getInstance().getDiskCache().get(decoration.getHeadwearImage());
		if (ToastUtil.isCachedFile(source)) {
			ToastUtil.loadCachedImage(source, decoration.getHeadwearImage(), outer.headerHolder.getHeadressGif());
		} else {
			// Otherwise the decoded bitmap is set directly, and the view's visibility is left as
			// it is.
			outer.headerHolder.getHeadressGif().setImageBitmap(loadedImage);
		}
	}
}
