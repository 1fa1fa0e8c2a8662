/*
 * Flies a gift view from the right edge to off the left in 6000 ms, rising from a random
 * lower-half point to a random upper-half one, while its static tier and screenHeight feed
 * FlyScaleListener.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 随机飞行
 */
public class RandomFlyEffect extends BaseGiftEffect {

    private static final long DURATION = 6000;
    private static Random random = new Random();
    static int tier;
    private static int screenWidth;
    static int screenHeight;

    /**
     * Each construction overwrites the static screen size and tier for every instance.
     */
    RandomFlyEffect(GiftAnimatorView.GiftAnimation config) {
        super(config);
        screenWidth = config.getMetrics().widthPixels;
        screenHeight = config.getMetrics().heightPixels;
        tier = config.tier;
    }

    @Override
    protected void animateValues(View view, Number... values) {
        // With a 1920-pixel screen and size 200, y1 falls in 860 to 1719 and y2 in 0 to 859;
        // nextInt needs the screen taller than the size, or it throws.
        float y1 = random.nextInt(screenHeight - config.size) / 2 + (screenHeight - config.size) / 2;
        float y2 = random.nextInt(screenHeight - config.size) / 2;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(
                view, "translationX", screenWidth, -config.size);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                view, "translationY", y1, y2);
        translationY.addUpdateListener(new FlyScaleListener(this, view));
        getAnimatorSet().setDuration(DURATION).playTogether(translationX, translationY);
     }
}
