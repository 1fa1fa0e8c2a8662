/*
 * Shows one gift view with an alpha-only timeline, either enlarged in the screen centre or at a
 * random spot, depending on the index passed in. The Random and the screen size are static: every
 * instance shares them and each constructor rewrites them.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

public class RandomScatterAnimation extends BaseGiftEffect {

    private static final long CENTER_DURATION = 8000;
    private static final long SCATTER_DURATION = 8000;
    private static final float SCALE = 3f;
    private float angle;
    private int mode;
    private static Random random;
    private static int screenWidth;
    private static int screenHeight;

    RandomScatterAnimation(GiftAnimatorView.GiftAnimation animation, int index) {
        super(animation);
        this.mode = index;
        this.screenWidth = animation.getMetrics().widthPixels;
        this.screenHeight = animation.getMetrics().heightPixels;
        if (random == null) {
            random = new Random();
        }

        // The angle is a whole number of degrees from 0 to 360 inclusive, fixed per instance.
        angle = random.nextInt(361);
    }

    @Override
    protected void animateValues(View target, Number... args) {
        target.setAlpha(0);

        if (mode == 0) {
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams)target.getLayoutParams());
            lp.gravity = Gravity.CENTER;

            target.setScaleX(SCALE);
            target.setScaleY(SCALE);
            // Eight keyframes over 8000 ms make seven steps of about 1143 ms each. The view is
            // fully opaque by 1143 ms, at half opacity at 3429 ms and invisible from 4571 ms on.
            ObjectAnimator alphaGrow = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f, 0.5f, 0f, 0f, 0f, 0f);
            alphaGrow.setDuration(CENTER_DURATION);

            getAnimatorSet().playTogether(alphaGrow);
        } else {
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams)target.getLayoutParams());
            // nextInt(width + itemSize) minus half the item lets the margin run from -itemSize/2
            // to width + itemSize/2 - 1; with width 1080 and itemSize 100 that range is -50 to
            // 1129.
            lp.leftMargin = random.nextInt(screenWidth + config.itemSize) - config.itemSize / 2;
            lp.topMargin = random.nextInt(screenHeight + config.itemSize) - config.itemSize / 2;

            // The view stays hidden until about 2286 ms, is fully visible from 3429 to 5714 ms,
            // and is gone by 6857 ms.
            ObjectAnimator alphaGrow = ObjectAnimator.ofFloat(target, "alpha", 0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f);
            alphaGrow.setDuration(SCATTER_DURATION);

            getAnimatorSet().playTogether(alphaGrow);
        }
    }
}
