/*
 * Draws a bitmap scaled to cover the area, then paints a colour fill over it as a dimming layer.
 * The fill starts opaque and hides the bitmap. The first prepare call that has a bitmap lowers the
 * fill alpha to 80. That same call fits the bitmap if setSize has already given a nonzero size.
 */
package com.drasatia.talk.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.drasatia.talk.AppManager;

public class DimBitmapBackground extends Background {

    private Bitmap bitmap;

    private Paint fillPaint;
    private Paint bitmapPaint = new Paint();

    private Matrix matrix;
    /**
     * Set only once fitBitmap computes a matrix; later prepare calls skip fitting, so a new bitmap
     * or size keeps the earlier matrix.
     */
    private boolean fitted;

    public DimBitmapBackground(Context context, int color) {
        super(context);
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAlpha(255);

        matrix = new Matrix();

        fitted = false;
    }


    @Override
    public void draw(Canvas canvas) {

        if (bitmap != null) {

            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }

        canvas.drawPaint(fillPaint);
    }

    @Override
    public void prepare() {

        if (!fitted && bitmap != null) {

            fitBitmap();
            fillPaint.setAlpha(80);
        }
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    private void fitBitmap() {

        // With no size yet, fitting is skipped and fitted stays false, so a later prepare retries;
        // the identity matrix is used meanwhile.
        if (width == 0 || height == 0)
            return;

        int b_w = bitmap.getWidth();
        int b_h = bitmap.getHeight();

        AppManager.log('i', "----->", String.format("bitmap width-->%d\nbitmap height-->%d\nwidth-->%d\nheight-->%d", b_w, b_h, width, height));

        float g_scale = 0.0f;
        float x = 0.0f;
        float y = 0.0f;

        // Compares aspect ratios without dividing: view 1080x1920 with bitmap 1000x1000 gives
        // 1920000 > 1080000, so scale 1.92 fills the height and x = (1080 - 1920) / 2 = -420
        // centres the overflow.
        if (height * b_w > width * b_h) {

            g_scale = (float) height / (float) b_h;
            x = (width - b_w * g_scale) * 0.5f;
        } else {

            g_scale = (float) width / (float) b_w;
            y = (height - b_h * g_scale) * 0.5f;
        }

        matrix.setScale(g_scale, g_scale);
        // The translation is applied after scaling, so it is in view pixels.
        matrix.postTranslate((int) (x + 0.5f), (int) (y + 0.5f));

        fitted = true;
    }

}
