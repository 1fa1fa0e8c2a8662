/*
 * Flies a gift view across the screen in a three-leg zigzag from the bottom up to its laid-out
 * position. The constructor stores screen size and a per-leg duration in static fields, so the
 * most recently built FlipEffect sets them for all, and FlipScaleListener reads screenHeight from
 * here. animateValues chains the legs: from the right edge to off the left while rising to two
 * thirds height, back toward the right up to one third, mirrored by FlipRotationListener, then off
 * the left again up to 0. One scale listener on every leg's Y animator sizes the view by its
 * height.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

/**
 * 快速翻转
 */
public class FlipEffect extends BaseGiftEffect {

    public static final long SLOW_DURATION = 2000;
    public static final long FAST_DURATION = 1000;
    private static int screenWidth;
    static int screenHeight;
    public static long stepDuration;

    FlipEffect(GiftAnimatorView.GiftAnimation config) {
        super(config);
        screenWidth = config.getMetrics().widthPixels;
        screenHeight = config.getMetrics().heightPixels;
        // Tiers above 11 get 1000 ms legs, the rest 2000 ms; e.g. tier 12 gives 1000.
        if (config.tier > 11) {
            stepDuration = FAST_DURATION;
        } else {
            stepDuration = SLOW_DURATION;
        }
    }

    @Override
    protected void animateValues(View view, Number... values) {
         float bottomY = screenHeight;
         // Integer division happens before widening: a 1000-pixel screen gives 666 and 333,
         // fractions dropped.
         float twoThirdsY = screenHeight * 2 / 3;
         float oneThirdY = screenHeight / 3;
         ObjectAnimator step1X = ObjectAnimator.ofFloat(
                 view, "translationX", screenWidth, -config.size);
         ObjectAnimator step1Y = ObjectAnimator.ofFloat(
                 view, "translationY", bottomY, twoThirdsY);
         AnimatorSet step1 = new AnimatorSet();
         step1.playTogether(step1X, step1Y);
         ObjectAnimator step2X = ObjectAnimator.ofFloat(
                 view, "translationX", -config.size, screenWidth - config.size / 2);
         ObjectAnimator step2Y = ObjectAnimator.ofFloat(
                 view, "translationY", twoThirdsY, oneThirdY);
         AnimatorSet step2 = new AnimatorSet();
         step2.playTogether(step2X, step2Y);
         // Only the middle leg mirrors the view, as it is the one that moves left to right.
         step2.addListener(new FlipRotationListener(this, view));
         ObjectAnimator step3X = ObjectAnimator.ofFloat(
                 view, "translationX", screenWidth - config.size / 2, -config.size);
         ObjectAnimator step3Y = ObjectAnimator.ofFloat(
                 view, "translationY", oneThirdY, 0);
         AnimatorSet step3 = new AnimatorSet();
         step3.playTogether(step3X, step3Y);
         FlipScaleListener scaleListener = new FlipScaleListener(this, view);
         step1Y.addUpdateListener(scaleListener);
         step2Y.addUpdateListener(scaleListener);
         step3Y.addUpdateListener(scaleListener);
         // setDuration applies to each child set and they run one after another. The total is
         // three times stepDuration, e.g. 6000 ms when slow.
         getAnimatorSet().setDuration(stepDuration)
                 .playSequentially(step1, step2, step3);
     }
}
