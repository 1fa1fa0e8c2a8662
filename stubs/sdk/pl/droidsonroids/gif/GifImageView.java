/*
 * Stand-in for android-gif-drawable's (pl.droidsonroids.gif) GifImageView, whose AAR needs native
 * code that does not load on the JVM: an ImageView for layouts and code that show a GifDrawable.
 * ImageView already runs a drawable that redraws itself; recycle and release, which the app calls
 * when a screen goes away, free the GIF shown.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frees the frames of the GifDrawable shown; the view then draws nothing for it. */
    public void recycle() {
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).recycle();
        }
    }

    /** Frees the GifDrawable shown and takes it off the view. */
    public void release() {
        recycle();
        setImageDrawable(null);
    }
}
