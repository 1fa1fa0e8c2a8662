/*
 * Sweeps a gift view leftward across the screen for 6000 ms while it rises from a random
 * lower-half point to a random upper-half one, with SwingScaleListener setting its size.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 摇摆
 */
public class SwingEffect extends BaseGiftEffect {

    private static final long DURATION = 6000;
    private static int screenWidth;
    /**
     * Static and overwritten by each construction; SwingScaleListener reads it.
     */
    static int screenHeight;
    private static final float SCALE = 2.0f;
    private static Random random;
    /**
     * Unlike the screen size, the tier is kept per instance.
     */
    final int tier;

    SwingEffect(GiftAnimatorView.GiftAnimation config) {
        super(config);
        random = new Random();
        screenWidth = config.getMetrics().widthPixels;
        screenHeight = config.getMetrics().heightPixels;
        tier = config.tier;
    }

    @Override
    protected void animateValues(View view, Number... values) {
        float y1 = random.nextInt(screenHeight - config.size) / 2 + (screenHeight - config.size) / 2;
        float y2 = random.nextInt(screenHeight - config.size) / 2;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(
                view, "translationX", screenWidth + config.size / 2f, -config.size * 3 / 2f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                view, "translationY", y1, y2);
        translationY.addUpdateListener(new SwingScaleListener(this, view));
        getAnimatorSet().setDuration(DURATION).playTogether(translationX, translationY);
    }
}
