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
    /**
     * Static and shared, so the most recently constructed effect decides the duration for all. A
     * tier above 11 gives 1000 ms per leg.
     */
    public static long duration2;

    FlipEffect(GiftAnimatorView.GiftAnimation config) {
        super(config);
        screenWidth = config.getMetrics().widthPixels;
        screenHeight = config.getMetrics().heightPixels;
        if (config.tier > 11) {
            duration2 = FAST_DURATION;
        } else {
            duration2 = SLOW_DURATION;
        }
    }

    @Override
    protected void animateValues(View view, Number... values) {
         // The legs go bottom to 2/3 to 1/3 to top. Integer division applies, e.g. 1920 gives 1280
         // and 640.
         float y1 = screenHeight;
         float y3 = screenHeight * 2 / 3;
         float y5 = screenHeight / 3;
         ObjectAnimator step1X = ObjectAnimator.ofFloat(
                 view, "translationX", screenWidth, -config.size);
         ObjectAnimator step1Y = ObjectAnimator.ofFloat(
                 view, "translationY", y1, y3);
         AnimatorSet step1 = new AnimatorSet();
         step1.playTogether(step1X, step1Y);
         // The middle leg ends half a size short of the right edge, where the last leg resumes.
         ObjectAnimator translationX1 = ObjectAnimator.ofFloat(
                 view, "translationX", -config.size, screenWidth - config.size / 2);
         ObjectAnimator step2Y = ObjectAnimator.ofFloat(
                 view, "translationY", y3, y5);
         AnimatorSet step2 = new AnimatorSet();
         step2.playTogether(translationX1, step2Y);
         // Attached to the middle leg only, so the view is mirrored while it travels left to
         // right.
         step2.addListener(new FlipRotationListener(this, view));
         ObjectAnimator translationX2 = ObjectAnimator.ofFloat(
                 view, "translationX", screenWidth - config.size / 2, -config.size);
         ObjectAnimator step3Y = ObjectAnimator.ofFloat(
                 view, "translationY", y5, 0);
         AnimatorSet step3 = new AnimatorSet();
         step3.playTogether(translationX2, step3Y);
         FlipScaleListener scaleListener = new FlipScaleListener(this, view);
         step1Y.addUpdateListener(scaleListener);
         step2Y.addUpdateListener(scaleListener);
         step3Y.addUpdateListener(scaleListener);
         // setDuration applies to each child set and they run one after another. The total is
         // three times duration2, e.g. 6000 ms when slow.
         getAnimatorSet().setDuration(duration2)
                 .playSequentially(step1, step2, step3);
     }
}
