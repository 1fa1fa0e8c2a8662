/*
 * Base type for drawable backgrounds. It holds the context and a width and height. Subclasses
 * supply drawing in draw, state updates in prepare and size handling in setSize.
 */
package com.drasatia.talk.background;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Background {

    protected int width;
    protected int height;
    protected Context context;

    public Background(Context context) {
        this.context = context;
    }

    public abstract void draw(Canvas canvas);

    public abstract void prepare();

    /**
     * Most subclasses store the size here, but WaveBackground's version only moves its centre and
     * leaves width and height untouched.
     */
    public abstract void setSize(int width, int height);


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
