/*
 * Process-wide bitmap memory cache. The synchronized getInstance lazily creates one instance whose
 * BitmapLruCache measures entries in bytes and evicts least recently used bitmaps once their total
 * passes one eighth of the heap limit.
 */
package com.drasatia.talk.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {

	private static BitmapCache instance = null;
    private LruCache<String, Bitmap> cache = null;

    private BitmapCache() {
    	long maxMemory = Runtime.getRuntime().maxMemory();
        // use 1/8th of the available memory for this memory cache.
        int cacheSize = (int) (maxMemory / 8L);
    	cache = new BitmapLruCache(this, cacheSize);
	}

	public static synchronized BitmapCache getInstance() {
	    if(instance == null) {
	    	instance = new BitmapCache();
		}
	    return instance;
	}

    public Bitmap put(String key, Bitmap bitmap) {
    	// Returns the bitmap previously stored under key, or null. A bitmap larger than the whole
    	// budget is evicted right after insertion.
    	return cache.put(key, bitmap);
    }

    public Bitmap get(String key) {
    	return cache.get(key);
    }
}
