/*
 * Stand-in for android-gif-drawable's (pl.droidsonroids.gif) GifDrawable, whose AAR needs native
 * code that does not load on the JVM. It decodes the GIF file with Android's own decoders: an
 * android.graphics.Movie plays every frame, looping; where the platform gives no Movie, the first
 * frame from BitmapFactory is shown still. Data that is no GIF throws IOException, as the library
 * does.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

    private Movie movie;
    private Bitmap firstFrame;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private long startTime = -1;

    public GifDrawable(File file) throws IOException {
        byte[] data = readAll(file);
        if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF: " + file);
        }
        Movie decoded = Movie.decodeByteArray(data, 0, data.length);
        if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            firstFrame = null;
            width = decoded.width();
            height = decoded.height();
        } else {
            movie = null;
            firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (firstFrame == null) {
                throw new IOException("cannot decode GIF: " + file);
            }
            width = firstFrame.getWidth();
            height = firstFrame.getHeight();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (movie == null && firstFrame == null) {
            return;
        }
        if (movie == null) {
            canvas.drawBitmap(firstFrame, null, bounds, paint);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale((float) bounds.width() / width, (float) bounds.height() / height);
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        // A GIF with more than one frame keeps asking for the next one while it is shown.
        if (duration > 0 && isVisible()) {
            invalidateSelf();
        }
    }

    /** Drops the decoded frames; from then on nothing is drawn. */
    public void recycle() {
        movie = null;
        if (firstFrame != null) {
            firstFrame.recycle();
            firstFrame = null;
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
