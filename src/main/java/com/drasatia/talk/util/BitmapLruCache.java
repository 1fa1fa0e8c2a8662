/*
 * Byte-sized LruCache that backs BitmapCache. The raw type is cast back to String keys and Bitmap
 * values, and each entry counts as its pixel bytes.
 */
package com.drasatia.talk.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

@SuppressWarnings("rawtypes")
class BitmapLruCache extends LruCache {
	final BitmapCache owner;
	
	BitmapLruCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int sizeOf(Object key, final Object value) {
		return byteSizeOf((String)key, (Bitmap)value);
	}

    /**
     * Row stride times height. For example, a 100x100 ARGB_8888 bitmap has 400-byte rows, which
     * gives 40000.
     */
    protected int byteSizeOf(String key, Bitmap bitmap) {
    	return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
