/*
 * Draws count stroked rings around a centre and animates them in prepare. Each call adds speed to
 * a ring's offset. The ring's radius is startRadius plus half the offset, and its stroke width
 * equals the offset. Its alpha fades linearly as the offset nears endRadius - startRadius, after
 * which the offset wraps to 1. Rings start staggered by spacing so they move out of phase. The
 * centre stays where the setters put it unless the Builder clears fixedCenter.
 */
package com.drasatia.talk.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class WaveBackground extends Background {
    public static final int DEFAULT_START_RADIUS = 150;
    public static final int DEFAULT_END_RADIUS = 300;
    public static final int DEFAULT_SPACING = 15;

    public static final float DEFAULT_SPEED = 1.0f;

    protected static final int DEFAULT_COUNT = 3;

    protected float centerX;
    protected float centerY;

    protected int startRadius;
    protected int endRadius;

    protected int spacing;

    protected float speed;

    protected float[] radii;

    protected float offsets[];

    protected int color;
    /**
     * Peak alpha; alphaAt never returns more than this.
     */
    int alpha;

    protected List<Paint> paints;

    private int count = DEFAULT_COUNT;
    /**
     * Alpha lost per pixel of offset; with the defaults 255 / (300 - 150) = 1.7.
     */
    protected float alphaScale;

    protected boolean fixedCenter;

    public WaveBackground(Context context, Builder builder) {
        super(context);

        endRadius = builder.endRadius;
        startRadius = builder.startRadius;

        spacing = builder.spacing;

        speed = builder.speed;

        fixedCenter = builder.fixedCenter;

        count = builder.count;

        color = builder.color;
        alpha = builder.alpha;

        paints = new ArrayList<Paint>(count);
        // Both arrays have five slots, so count must be at most 5.
        radii = new float[]{startRadius, startRadius, startRadius, startRadius, startRadius};
        offsets = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        alphaScale = alpha / (float) (endRadius - startRadius);

        // init paints and radius offsets
        for (int i = 0; i < count; i++) {

            Paint pp = new Paint();
            pp.setStyle(Paint.Style.STROKE);
            pp.setAntiAlias(true);
            pp.setColor(color);

            paints.add(pp);
            // With the default spacing the offsets start at 0, -15 and -30. The later rings lag
            // behind and stay at full alpha until their offset turns positive.
            offsets[i] = -i * spacing;
        }
    }

    @Override
    public void draw(Canvas canvas) {

        if (null == paints) return;

        for (int i = 0; i < paints.size(); i++) {

            Paint pp = paints.get(i);
            canvas.drawCircle(centerX, centerY, radii[i], pp);
        }
    }

    @Override
    public void prepare() {

        if (null == paints) return;

        int d = endRadius - startRadius;

        for (int i = 0; i < paints.size(); i++) {

            Paint pp = paints.get(i);

            offsets[i] += speed;
            // With d = 150 and speed 1, an offset of 151 wraps to 1, putting the ring back near
            // startRadius at almost full alpha.
            if (offsets[i] > d) {
                offsets[i] = 1.0f;
            }
            // A stroke is centred on the circle, so a radius of startRadius + offset / 2 with
            // width offset keeps the inner edge at startRadius while the outer edge grows to
            // startRadius + offset.
            radii[i] = startRadius + offsets[i] / 2;
            pp.setAlpha(alphaAt(i));
            pp.setStrokeWidth(offsets[i]);
        }
    }

    /**
     * Returns alpha - offset * alphaScale, clamped to [0, alpha]; with the defaults an offset of
     * 75 gives (int) (255 - 127.5) = 127.
     */
    protected int alphaAt(int idx) {
        float aa = offsets[idx] * alphaScale;
        int alp = (int) (alpha - aa);
        if (alp < 0) alp = 0;
        if (alp > alpha) alp = alpha;

        return alp;
    }

    @Override
    public void setSize(int width, int height) {
        // With fixedCenter, which is the Builder default, the size is ignored entirely.
        if (!fixedCenter) {
            centerX = width / 2;
            centerY = height / 2;
        }
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Defaults are radii 150 to 300, spacing 15, speed 1, three rings, alpha 255 and a fixed
     * centre. Setters drop negative radii, spacing, speed, count and alpha and keep the previous
     * value.
     */
    public static class Builder {

        int startRadius = DEFAULT_START_RADIUS;
        int endRadius = DEFAULT_END_RADIUS;

        int spacing = DEFAULT_SPACING;

        boolean fixedCenter = true;

        float speed = DEFAULT_SPEED;

        int count = DEFAULT_COUNT;

        int color;
        int alpha = 255;

        public Builder setEndRadius(int radius) {

            if (radius >= 0) {

                endRadius = radius;
            }

            return this;
        }


        public Builder setStartRadius(int radius) {

            if (radius >= 0) {

                startRadius = radius;
            }

            return this;
        }

        public Builder setSpacing(int spacing) {

            if (spacing >= 0) {

                this.spacing = spacing;
            }

            return this;
        }

        public Builder setFixedCenter(boolean fix) {

            fixedCenter = fix;

            return this;
        }

        public Builder setSpeed(float speed) {

            if (speed < 0) {
                return this;
            }

            this.speed = speed;

            return this;
        }

        public Builder setCount(int count) {

            if (count >= 0) {

                this.count = count;
            }

            return this;
        }

        public Builder setColor(int color) {
            this.color = color;

            return this;
        }

        public Builder setAlpha(int alpha) {

            if (alpha >= 0) {

                this.alpha = alpha;
            }

            return this;
        }
    }


}
