/*
 * Animates concentric rings that grow outward from a shifted centre and fade as they grow. Each
 * ring jumps back to startRadius once it passes endRadius. Unlike the parent, the radius drives
 * the motion: prepare adds speed to each radius and derives the offset from it for the fade. The
 * centre is the parent's centre moved by padding. It is recomputed whenever the first ring fades
 * out completely.
 */
package com.drasatia.talk.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.drasatia.talk.util.ToastUtil;

public class RadialWaveBackground extends WaveBackground {

    public static int DEFAULT_SPACING2 = 15;
    public static int DEFAULT_COUNT2 = 3;
    public static int DEFAULT_OFFSET = 1;
    public static float DEFAULT_SCALE = 0.08f;

    private int shiftedCenterX;
    private int shiftedCenterY;
    private int padding;


    /**
     * A positive refer presets the first DEFAULT_COUNT rings to refer + spacing * (DEFAULT_COUNT -
     * i): with spacing 15 and refer 100 they start at 145, 130 and 115.
     */
    public RadialWaveBackground(Context context, Builder builder, int refer, int padding) {
        super(context, builder);

        this.padding = padding;

        if (refer > 0) {

            for (int i = 0; i < DEFAULT_COUNT; i++) {

                radii[i] = spacing * (DEFAULT_COUNT - i) + refer;
            }
        }
    }

    /**
     * Width and height are stored here because the parent's setSize only moves the centre, and
     * only when fixedCenter is off.
     */
    @Override
    public void setSize(int width, int height) {

        this.width = width;
        this.height = height;

        super.setSize(width, height);
    }

    private void updateCenter() {
        shiftedCenterX = computeCenterX();
        shiftedCenterY = computeCenterY();
    }

    @Override
    public void draw(Canvas canvas) {

        if (null == paints) return;

        for (int i = 0; i < paints.size(); i++) {

            Paint pp = paints.get(i);
            canvas.drawCircle(shiftedCenterX, shiftedCenterY, radii[i], pp);
        }
    }

    @Override
    public void prepare() {

        // A centre of zero in both coordinates is treated as not yet computed.
        if (0 == shiftedCenterX && 0 == shiftedCenterY) {
            updateCenter();
        }

        if (null == paints) return;

        for (int i = 0; i < paints.size(); i++) {

            Paint pp = paints.get(i);

            radii[i] = radii[i] + speed;
            // alphaAt reads the offset, here how far the ring has grown past startRadius.
            offsets[i] = radii[i] - startRadius;

            int aa = alphaAt(i);

            // Alpha for this frame was already taken from the radius before it wraps.
            if (radii[i] > endRadius) {

                radii[i] = startRadius;
            }

            // Only ring 0 triggers a reset. The reset pulls every ring back to staggered radii,
            // and rings below startRadius get negative offsets that alphaAt clamps to full alpha.
            if (aa <= 0 && i == 0) {

                reset();
            }

            pp.setAlpha(aa);
        }
    }


    /**
     * With startRadius 150 and spacing 15, this places three rings at 150, 135 and 120.
     */
    private void reset() {

        updateCenter();

        int s = paints.size();

        for (int i = 0; i < s; i++) {

            radii[i] = startRadius - spacing * i;
        }
    }

    private int computeCenterX() {

        // Shifts the parent centre by -padding plus toPixels(2 * padding); a padding of 0 leaves
        // it unchanged.
        return (int) (centerX - padding + toPixels(padding * 2));
    }

    private int computeCenterY() {

        return (int) (centerY - padding + toPixels(padding * 2));
    }

    private int toPixels(int dip) {

        // Zero or negative values skip the conversion and add nothing.
        return dip <= 0 ? 0 : ToastUtil.dipToPixels(dip);
    }

}
