/*
 * Supplies drawables for image tags while HTML text is parsed for the owner text view. A bitmap
 * already cached by the owner is wrapped directly; otherwise a download starts with the owner as
 * the loading listener, and an empty placeholder is returned.
 */
package com.drasatia.talk.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

// implement for android.text.Html.ImageGetter interface
class BroadCastImageGetter implements Html.ImageGetter {

	final BroadCastTextView owner;

	BroadCastImageGetter(BroadCastTextView owner) {
		this.owner = owner;
	}

	@Override
	public Drawable getDrawable(String source) {
		Bitmap localBitmap = owner.getCachedBitmap(source);
		BitmapDrawable localDrawable;
		if (localBitmap == null) {
			AppManager.log('w', "BroadCastTextView", "bitmap is null,download-->" + source);
			// The owner is passed as the listener, so it receives the downloaded bitmap.
			ImageLoader.getInstance().loadImage(source, owner.imageSize,
					ImageOptionsFactory.getPlainOptions(), owner);
			localDrawable = new BitmapDrawable();
			localDrawable.setBounds(0, 0,
					BroadCastTextView.defaultImageWidth,
					BroadCastTextView.defaultImageHeight);
		} else {
			localDrawable = new BitmapDrawable(localBitmap);
			// Both branches use the same default bounds, so the placeholder reserves exactly the
			// space the loaded image will later take, whatever the bitmap's real size.
			localDrawable.setBounds(0, 0,
					BroadCastTextView.defaultImageWidth,
					BroadCastTextView.defaultImageHeight);
		}
		return localDrawable;
	}
}
