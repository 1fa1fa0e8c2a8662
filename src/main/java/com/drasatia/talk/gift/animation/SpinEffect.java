/*
 * Spins a gift view up from the bottom edge to a random spot in the top half while it shrinks and
 * fades in, then fades it out. animateValues builds a 4000 ms move set and a matching fade-in
 * played together, followed by a 1000 ms fade-out, so one run lasts 5000 ms. Screen size and item
 * size are static, so the latest SpinEffect built sets them for all.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 旋转
 */
public class SpinEffect extends BaseGiftEffect {

    private static final long SPIN_DURATION = 4000;
    private static final long FADE_OUT_DURATION = 1000;
    private static final int SPIN_COUNT = 3;
    private static int screenWidth;
    private static int screenHeight;
    private static int itemSize;
    private static Random random = new Random();


    SpinEffect(GiftAnimatorView.GiftAnimation config) {
        super(config);
        DisplayMetrics metrics = config.getMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        itemSize = config.itemSize;
    }

    @Override
    protected void animateValues(View view, Number... values) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation",
                0f, random.nextInt(720) + 360 * SPIN_COUNT);
        float x1 = random.nextInt(screenWidth);
        float y1 = screenHeight;
        // nextInt needs both screen width and height to exceed itemSize, or it throws.
        float x2 = random.nextInt(screenWidth - itemSize);
        float y2 = random.nextInt(screenHeight - itemSize) / 2;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", x1, x2);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", y1, y2);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 3, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 3, 0.8f);
        AnimatorSet moveAnim = new AnimatorSet();
        moveAnim.setDuration(SPIN_DURATION);
        moveAnim.playTogether(rotation, translationX, translationY, scaleX, scaleY);
        // Four evenly spaced keyframes: opaque after the first third, then held.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 1f);
        alpha.setDuration(SPIN_DURATION);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(FADE_OUT_DURATION);
        AnimatorSet spinning = new AnimatorSet();
        spinning.playTogether(moveAnim, alpha);
        // The top set gets no duration of its own, so the children keep their 4000 and 1000 ms.
        getAnimatorSet().playSequentially(spinning, fadeOut);
    }
}
