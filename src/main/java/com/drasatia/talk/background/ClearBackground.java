/*
 * Background that wipes the whole canvas to fully transparent each time it draws; prepare does
 * nothing and setSize only records the size.
 */
package com.drasatia.talk.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class ClearBackground extends Background {

    public ClearBackground(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {

        // CLEAR mode ignores the colour and zeroes every pixel, alpha included, so earlier content
        // is erased rather than blended over.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
