/*
 * Spins a gift view through one full turn and then fades it out. Each instance takes the next slot
 * index from a static counter that wraps at the gift count. The constructor also rewrites the
 * static slot count and screen-centre coordinates shared by every instance.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

public class OrbitAnimation extends BaseGiftEffect {
    private static final long SPIN_DURATION = 3000;
    private static final long FADE_DURATION = 2000;
    private static int nextIndex = 0;
    int index;
    static int slotCount;
    static int centerX;
    static int centerY;

    OrbitAnimation(GiftAnimatorView.GiftAnimation animation) {
        super(animation);

        slotCount = animation.count;
        index = nextIndex++;
        if (nextIndex == slotCount) {
            nextIndex = 0;
        }

        DisplayMetrics metrics = animation.getMetrics();
        // This is the top-left position that centres an item: a screen 1080 pixels wide with
        // itemSize 120 gives 480.
        centerX = (metrics.widthPixels - animation.itemSize) / 2;
        centerY = (metrics.heightPixels - animation.itemSize) / 2;
    }

    @Override
    protected void animateValues(View target, Number... args) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float)(2F * Math.PI));
        animator.setEvaluator(new EaseOutQuadEvaluator(this));
        animator.addUpdateListener(new OrbitUpdateListener(this, target));
        animator.setDuration(SPIN_DURATION);

        // Three keyframes over 2000 ms hold full opacity for the first 1000 ms and then fade to 0.
        // Played after the 3000 ms spin, the whole effect lasts 5000 ms.
        ObjectAnimator fadeOut  = ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 0f);
        fadeOut.setDuration(FADE_DURATION);

        getAnimatorSet().playSequentially(animator, fadeOut);
    }
}
