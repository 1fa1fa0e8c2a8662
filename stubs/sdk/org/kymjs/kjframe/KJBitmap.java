/*
 * Stand-in for KJFrameForAndroid's (org.kymjs.kjframe, not served by any registry) KJBitmap: shows
 * a local image file in a view, decoded with Android's BitmapFactory and kept in a memory cache.
 */
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class KJBitmap {

    /** Shared by every loader; sized in bytes, an eighth of the heap. */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * An ImageView gets the image as its content, any other view as its background. A file that
     * cannot be decoded leaves the view as it is.
     */
    public void display(View imageView, String imageUrl) {
        if (imageView == null || imageUrl == null) {
            return;
        }
        Bitmap bitmap = CACHE.get(imageUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(imageUrl);
            if (bitmap == null) {
                return;
            }
            CACHE.put(imageUrl, bitmap);
        }
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        }
    }
}
