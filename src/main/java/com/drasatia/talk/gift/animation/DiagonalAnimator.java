/*
 * Flies a view from the left edge diagonally down and across the window over 8 s. It grows as it
 * descends through DiagonalScaleListener on the vertical animator. Each move is extended by half
 * the drawable width so the view clears the far edge, and the tier decides both the start height
 * and the heading.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 从屏幕左边对角线方向飞过的动画
 *
 */
public class DiagonalAnimator extends BaseGiftEffect {

    private static final long  DURATION = 8 * 1000;
    private static final float SCALE    = 1.5f;

    private static Random random = new Random();

    DiagonalAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
    }

    @Override
    protected void animateValues(View view, Number... args) {
        int windowHeight = args[0].intValue();
        int windowWidth = args[1].intValue();
        int drawableWidth = args[4].intValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Starting one drawable width left of the window keeps the view hidden until it moves in.
        lp.leftMargin = -drawableWidth;
        // Example: a 1920×1080 window and a 200 px drawable give 2020 px down and 1180 px across,
        // so the tier-1 rotation is 180 − atan(1.71) ≈ 120°.
        float verticalDistance = windowHeight + drawableWidth * 0.5f;
        float horizontalDistance = windowWidth + drawableWidth * 0.5f;
        if (config.tier > 1) {
            // Picks a random start height in [0, windowHeight − windowWidth); nextInt throws
            // IllegalArgumentException unless the window is taller than it is wide.
            lp.topMargin = random.nextInt(windowHeight - windowWidth);
            view.setRotation(135); //固定角度
        } else {
            // 角度由纵向与横向移动距离之比的反正切得出
            view.setRotation((float) (180 - (Math.atan(verticalDistance / horizontalDistance) / Math.PI * 180.)));
            lp.topMargin = 0; // 从顶部开始飞
        }

        ObjectAnimator moveVertical = ObjectAnimator.ofFloat(view, "translationY", 0, verticalDistance);
        moveVertical.addUpdateListener(new DiagonalScaleListener(this, windowHeight, drawableWidth, view));

        ObjectAnimator moveHorizontal = ObjectAnimator.ofFloat(view, "translationX", 0, horizontalDistance);

        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.setDuration(DURATION).playTogether(moveHorizontal, moveVertical);
    }
}
