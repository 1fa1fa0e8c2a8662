/*
 * Stand-in for KJFrameForAndroid's (org.kymjs.kjframe, not served by any registry) BitmapCreate:
 * decodes an image file with Android's BitmapFactory, scaled down to about the size asked for.
 */
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapCreate {

    private BitmapCreate() {
    }

    /**
     * Decodes the file, halving its size while both sides stay at least reqWidth and reqHeight.
     * Returns null when the file is missing or no image.
     */
    public static Bitmap bitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth
                    && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
