/*
 * setProgress clamps and stores a degree count, then invalidates. onDraw fits a square ring
 * centred in the view, draws the full rim, draws the progress arc over it, and derives the centred
 * percentage from the same degrees.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with an arc that grows clockwise from the top as setProgress goes from 0 to 360 degrees,
 * and the matching percentage in the middle.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(0x55FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Degrees of the arc; values are kept within 0..360. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The square is inset by one stroke width on each side so the stroke is not clipped.
        // Example: a 200 x 100 view with an 8 px stroke gives a size of 100 and bounds from 58 to
        // 142 across and 8 to 92 down.
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle 0 is the 3 o'clock position and the sweep runs clockwise, so starting at -90
        // begins the arc at the top.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // Ascent is negative and descent positive, so this moves the baseline until the text's
        // middle lies on the ring's centre.
        float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Integer division rounds down: 180 shows 50%, 359 shows 99%, and only 360 shows 100%.
        canvas.drawText(progress * 100 / 360 + "%", bounds.centerX(), textY, textPaint);
    }
}
