/*
 * Stand-in for the Easemob SDK's ImageUtils: decodes an image file scaled down to about the
 * requested size. Null when the file cannot be decoded.
 */
package com.easemob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The largest power-of-two sample that keeps both sides at least the requested size, e.g.
        // 4000x3000 asked for 1080x720 decodes at 1/2 (2000x1500).
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
