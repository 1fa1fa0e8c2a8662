/*
 * Flies a mirrored view left to right over 6 s, from a random height in the upper half to one in
 * the lower half. FlipDiagonalScaleListener resizes it by height along the way. The screen sizes
 * and the Random are static and replaced by each constructor, and the listener reads screenHeight
 * and level.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

public class FlipDiagonalAnimator extends BaseGiftEffect {

    static int screenHeight;
    final  int level;
    private static final long  DURATION = 6 * 1000;
    private static final float SCALE    = 3;
    private static       int   screenWidth;

    private static Random random;

    FlipDiagonalAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
        random = new Random();
        screenWidth = animation.getMetrics().widthPixels;
        screenHeight = animation.getMetrics().heightPixels;
        level = animation.tier;
    }

    @Override
    protected void animateValues(View view, Number... args) {

        // Integer halving: with height 1920 and item 200, fromY falls in [0, 860) and toY in [860,
        // 1720).
        float fromY = random.nextInt(screenHeight - config.itemSize) / 2;
        float toY = random.nextInt(screenHeight - config.itemSize) / 2 + (screenHeight - config.itemSize) / 2;
        view.setRotationY(180);

        // The view starts two item widths left of the screen and ends one item width past the
        // right edge.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -config.itemSize * 4.0f / 2.0f, screenWidth + 1.0f * config.itemSize);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);

        // 随纵向位移修改大小
        translationY.addUpdateListener(new FlipDiagonalScaleListener(this, view));

        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.setDuration(DURATION).playTogether(translationX, translationY);
    }

}
