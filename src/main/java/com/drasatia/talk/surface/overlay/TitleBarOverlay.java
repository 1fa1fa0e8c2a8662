/*
 * Layers a dimmed bitmap in the title bar color, a wave ring and radial waves, all centered on a
 * target view. Nothing is added in init; everything is created on the target's first pre-draw
 * pass, once its position and half-width are known, and then the animation is resumed. Without a
 * target no listener is registered and the overlay draws no effects.
 */
package com.drasatia.talk.surface.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drasatia.talk.R;
import com.drasatia.talk.background.DimBitmapBackground;
import com.drasatia.talk.background.RadialWaveBackground;
import com.drasatia.talk.background.WaveBackground;
import com.drasatia.talk.util.ToastUtil;

public class TitleBarOverlay extends BaseOverlay {
    private static final int ICON_COUNT = 2;

    private float originX;
    private float originY;
    private int radius;
    private WaveBackground ringEffect;

    public TitleBarOverlay(Context context) {
        super(context, null);
    }

    public TitleBarOverlay(Context context, View targetView, int width, int height) {
        super(context, targetView, width, height);
    }

    @Override
    public void init() {
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    private void addEffects() {
        int clearColor = context.getResources().getColor(R.color.titleBarColor);
        animationThread.addEffect(new DimBitmapBackground(context,
                clearColor));

        ringEffect = new WaveBackground(context, new WaveBackground.Builder());
        ringEffect.setCenterX(originX);
        ringEffect.setCenterY(originY);
        animationThread.addEffect(ringEffect);

        int color = RadialWaveBackground.DEFAULT_SPACING2;
        ToastUtil.dpToPx(context, color);
        ToastUtil.dpToPx(context, RadialWaveBackground.DEFAULT_COUNT2);
        ToastUtil.dpToPx(context, RadialWaveBackground.DEFAULT_OFFSET);
        ToastUtil.spToPx(context, RadialWaveBackground.DEFAULT_SCALE);

        int i = 0;
        // Post-increment runs the body for i = 0 and 1 and stops at 2, so ICON_COUNT waves are
        // added.
        while (i++ < ICON_COUNT) {
            // Each wave gets its own randomly chosen spacing converted from dp to pixels, plus
            // radius * 2, the target width rounded down to even: width 101 gives radius 50 and
            // 100.
            RadialWaveBackground wave = new RadialWaveBackground(context,
                    new WaveBackground.Builder(),
                    ToastUtil.dpToPx(context, computeSpacing()),
                    radius * 2);
            wave.setCenterX(originX);
            wave.setCenterY(originY);
            animationThread.addEffect(wave);
        }
    }

    // random value between DEFAULT_COUNT2 and DEFAULT_SPACING2
    private int computeSpacing() {
        return RadialWaveBackground.DEFAULT_COUNT2 + ToastUtil.randomInt(RadialWaveBackground.DEFAULT_SPACING2 - RadialWaveBackground.DEFAULT_COUNT2);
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

        radius = (targetView.getRight() - targetView.getLeft()) / 2;

        // The listener is removed before effects are added so they are built only once.
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
            addEffects();
            resume();
        }
        return true;
    }

}
