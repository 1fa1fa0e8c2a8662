package com.drasatia.talk.hx.util;

import com.drasatia.talk.util.StorageUtil;

import java.io.File;

/**
 * Maps a chat image's remote address or local path to the local file that holds it, in the image
 * cache directory, named by the address's last segment: e.g. http://host/a/b.jpg is kept as
 * <cache>/b.jpg and its thumbnail as <cache>/th_b.jpg. A null address gives null.
 */
public class ImageUrlUtils {

    /**
     * The local file of the full image.
     */
    public static String toCacheKey(String url) {
        return localFile(url, "");
    }

    /**
     * The local file of the image's thumbnail.
     */
    public static String toImageUrl(String url) {
        return localFile(url, "th_");
    }

    private static String localFile(String url, String prefix) {
        if (url == null)
            return null;
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(StorageUtil.getImageCacheDir(), prefix + name).getAbsolutePath();
    }
}
