/*
 * Spins a view several turns over 4 s while it grows from nothing to three times its size and
 * moves down to a random point in the lower half of the screen. It then fades out over 1 s. The
 * move, spin and scale run together in an inner set that plays before the fade. Screen size and
 * margin are static and replaced by every new instance.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 旋转的动画
 *
 */
public class SpinAnimator extends BaseGiftEffect {

    private static final long DURATION     = 4 * 1000;
    private static final long FADE_DURATION = 1 * 1000;
    private static       int  screenWidth;
    private static       int  screenHeight;
    private static       int  margin;
    private static final int SCALE = 3;

    private static Random random = new Random();

    SpinAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
        DisplayMetrics metrics = animation.getMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        margin = animation.itemSize;
    }

    @Override
    protected void animateValues(View view, Number... args) {
        // The end angle is 1080 to 1799 degrees, three to nearly five full turns.
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, random.nextInt(720) + 360 + 360 + 360);
        float fromX = random.nextInt(screenWidth);
        // toX and toY keep a margin of one item size; nextInt throws unless the screen is larger
        // than that margin.
        float toX = random.nextInt(screenWidth - margin);
        float toY = random.nextInt(screenHeight - margin) / 2 + (screenHeight - margin) / 2;

        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", 0, toY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, SCALE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, SCALE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(valueAnimator, moveX, moveY, scaleX, scaleY);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f);
        alphaAnimator.setDuration(FADE_DURATION);

        getAnimatorSet().playSequentially(animatorSet, alphaAnimator);

    }
}
