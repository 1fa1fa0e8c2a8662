/*
 * Shows a wave ring around a target view whose look comes from a caller-supplied
 * WaveBackground.Builder. The static factory fills a builder from plain ints; init adds a clear
 * effect and registers for the target's first pre-draw. At that point the builder gets the
 * target's half-width as start radius, and a ring built from it is centered on the target before
 * the animation is resumed.
 */
package com.drasatia.talk.surface.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drasatia.talk.background.ClearBackground;
import com.drasatia.talk.background.WaveBackground;

public class BuilderOverlay extends BaseOverlay {

    private float originX;
    private float originY;

    private WaveBackground.Builder effectBuilder;

    public BuilderOverlay(Context context, WaveBackground.Builder builder) {
        super(context, null);
        // Assigned after super returns, so init, which runs in the base constructor, cannot use
        // it; only onPreDraw reads it, after construction.
        effectBuilder = builder;
    }

    public BuilderOverlay(Context context, WaveBackground.Builder builder,
            View targetView, int width, int height) {
        super(context, targetView, width, height);
        effectBuilder = builder;
    }

    public static BuilderOverlay create(View targetView,
            Context context,
            int endRadius,
            int spacing,
            int color,
            int speed,
            int count,
            int alpha,
            int width,
            int height) {
        WaveBackground.Builder builder = new WaveBackground.Builder();
        builder.//
        setEndRadius(endRadius).//
                setSpacing(spacing).//
                setColor(color).//
                setSpeed((float) speed).//
                setCount(count).//
                setAlpha(alpha);//

        return new BuilderOverlay(context, builder, targetView, width, height);
    }

    @Override
    public void init() {
        ClearBackground clearEffect = new ClearBackground(context);
        animationThread.addEffect(clearEffect);

        if (targetView != null) {
            targetView.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    private void addEffects() {
        WaveBackground ringEffect = new WaveBackground(context, effectBuilder);
        ringEffect.setCenterX(originX);
        ringEffect.setCenterY(originY);
        animationThread.addEffect(ringEffect);
    }

    @Override
    public void onReady() {
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver vto = targetView.getViewTreeObserver();

        int[] location = new int[2];
        computeLocation(targetView, location);
        originX = location[0];
        originY = location[1];

        int radius = (targetView.getRight() - targetView.getLeft()) / 2;
        // The builder is changed before addEffects constructs the ring from it; a 120 px wide
        // target gives start radius 60.
        effectBuilder.setStartRadius(radius);

        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
            addEffects();
            resume();
        }
        return true;
    }
}
