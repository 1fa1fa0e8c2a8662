/*
 * Flies a mirrored view from one item width left of the screen to the right edge over 6 s,
 * descending from a random upper-half point to a random lower-half one. FlipScaleUpdateListener
 * resizes it using the static screenHeight and level. Every new instance overwrites those fields,
 * so running listeners use the latest tier.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 横向翻转
 */
public class FlipHorizontalAnimator extends BaseGiftEffect {

    static int screenHeight;
    static int level;
    private static final long DURATION = 6 * 1000;
    private static int screenWidth;

    private static Random random = new Random();

    FlipHorizontalAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
        screenWidth = animation.getMetrics().widthPixels;
        screenHeight = animation.getMetrics().heightPixels;
        level = animation.tier;
    }

    @Override
    protected void animateValues(View view, Number... args) {

        // Both picks call nextInt(screenHeight − itemSize), which throws unless the item is
        // shorter than the screen.
        float fromY = random.nextInt(screenHeight - config.itemSize) / 2;
        float toY = random.nextInt(screenHeight - config.itemSize) / 2 + (screenHeight - config.itemSize) / 2;
        view.setRotationY(180);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -config.itemSize, screenWidth);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);

        // 随纵向位移修改大小
        translationY.addUpdateListener(new FlipScaleUpdateListener(this, view));

        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.setDuration(DURATION).playTogether(translationX, translationY);
    }

}
