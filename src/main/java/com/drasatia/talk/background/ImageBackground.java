/*
 * Fills the area with a solid colour or, in bitmap mode, draws a bitmap through a matrix, falling
 * back to the colour while no bitmap is set. The matrix is computed inside setBitmap from the
 * width and height stored at that moment, so setSize has to come first. With a zero size the scale
 * works out to 0.
 */
package com.drasatia.talk.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.drasatia.talk.AppManager;

public class ImageBackground extends Background {

    public static final int MODE_COLOR = 0;
    public static final int MODE_BITMAP = 1;

    /**
     * MODE_COLOR or MODE_BITMAP; for any other value draw paints nothing.
     */
    private int mode;
    private Paint paint = new Paint();
    private Bitmap bitmap;
    private ScaleType scaleType;
    private Matrix matrix;

    public ImageBackground(Context context, int color) {
        this(context, color, MODE_COLOR);
    }

    public ImageBackground(Context context, int color, int mode) {
        this(context, color, mode, ScaleType.CENTER_CROP);
    }

    public ImageBackground(Context context, int color, int mode, ScaleType scaleType) {
        super(context);

        paint.setColor(color);
        this.mode = mode;
        this.scaleType = scaleType;
        // Bitmap mode allocates the matrix up front; otherwise fitBitmap allocates it when needed.
        if (mode == MODE_BITMAP) {
            this.matrix = new Matrix();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        switch (mode) {
            case MODE_COLOR:
                canvas.drawPaint(paint);
                break;
            case MODE_BITMAP:
                if (null != bitmap) {
                    // The fill paint is reused here, so its alpha also applies to the bitmap.
                    canvas.drawBitmap(bitmap, matrix, paint);
                } else {
                    canvas.drawPaint(paint);
                }
                break;
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Requires a non-null bitmap under CENTER_CROP, because fitBitmap reads its width and height
     * straight away.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        fitBitmap();
    }

    private void fitBitmap() {

        // Only CENTER_CROP is handled. With any other scale type the matrix is left as it was:
        // identity in bitmap mode, null in colour mode.
        switch (scaleType) {

            case CENTER_CROP:

                int b_w = bitmap.getWidth();
                int b_h = bitmap.getHeight();

                AppManager.log('i', "----->", String.format("bitmap width-->%d\nbitmap height-->%d\nwidth-->%d\nheight-->%d", b_w, b_h, width, height));

                float g_scale = 0.0f;
                float x = 0.0f;
                float y = 0.0f;

                // Example of the else branch: view 1080x1920 and bitmap 500x2000 give 960000 <=
                // 2160000, so scale = 1080 / 500 = 2.16 fills the width and y = (1920 - 4320) / 2
                // = -1200 centres it vertically.
                if (height * b_w > width * b_h) {

                    g_scale = (float) height / (float) b_h;
                    x = (width - b_w * g_scale) * 0.5f;
                } else {

                    g_scale = (float) width / (float) b_w;
                    y = (height - b_h * g_scale) * 0.5f;
                }

                // Colour mode does not allocate the matrix in the constructor, so it is created
                // here on first use.
                if (null == matrix) {
                    matrix = new Matrix();
                }
                matrix.setScale(g_scale, g_scale);
                // Offsets are rounded by adding 0.5 and then truncating to int.
                matrix.postTranslate((int) (x + 0.5f), (int) (y + 0.5f));

                break;
        }
    }

    /**
     * The scale type cannot be changed after construction, since the class has no setter for it.
     */
    public enum ScaleType {
        MATRIX(0),
        FIT_XY(1),
        FIT_START(2),
        FIT_CENTER(3),
        FIT_END(4),
        CENTER(5),
        CENTER_CROP(6),
        CENTER_INSIDE(7);

        final int code;

        private ScaleType(int code) {
            this.code = code;
        }
    }

}
