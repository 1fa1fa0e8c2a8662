package com.drasatia.talk.hx.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of the chat's decoded images, keyed by local path, using up to an eighth of the
 * heap; the least recently used go first.
 */
public class ImageCache {
    private static final ImageCache instance = new ImageCache();

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Null for a null key or a miss.
     */
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null)
            cache.put(key, bitmap);
    }
}
