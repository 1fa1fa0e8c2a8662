/*
 * Shows a wave ring centered on a target view over a ClearBackground effect. init adds the clear
 * effect at once and waits for the target's first pre-draw pass, when its layout and screen
 * position are known, to place the ring at the target's center relative to the surface and resume
 * the animation.
 */
package com.drasatia.talk.surface.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drasatia.talk.background.ClearBackground;
import com.drasatia.talk.background.WaveBackground;

public class BasicOverlay extends BaseOverlay {

    private ClearBackground glowEffect;
    private WaveBackground ringEffect;

    private float originX;
    private float originY;
    private int radius;

    public BasicOverlay(Context context, View targetView) {
        super(context, targetView);
    }

    public BasicOverlay(Context context) {
        super(context, null);
    }

    public BasicOverlay(Context context, View targetView, int width, int height) {
        super(context, targetView, width, height);
    }

    @Override
    public void init() {
        glowEffect = new ClearBackground(context);
        animationThread.addEffect(glowEffect);

        if (targetView != null) {
            // Without a target no listener is added, so only the clear effect is ever drawn.
            targetView.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    private void addEffects() {
        ringEffect = new WaveBackground(context, new WaveBackground.Builder());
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

        radius = (targetView.getRight() - targetView.getLeft()) / 2;

        // The listener removes itself so the ring is added once; a dead observer skips adding it.
        // Returning true never cancels the draw.
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
            addEffects();
            resume();
        }
        return true;
    }
}
