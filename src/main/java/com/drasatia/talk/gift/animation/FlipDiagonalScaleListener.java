/*
 * Scales the view from its vertical position, topMargin included, on each frame of the vertical
 * animator, and shrinks it further for levels above 10.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 翻转并对角线飞行时随纵向位置放大
 *
 */
class FlipDiagonalScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final FlipDiagonalAnimator owner;
    final View                 view;

    FlipDiagonalScaleListener(FlipDiagonalAnimator flipHorizontalAnimator, View view) {
        owner = flipHorizontalAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float sY = view.getTranslationY();
        float vY = sY + ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
        float scale_b = 0.5f + (vY / FlipDiagonalAnimator.screenHeight) * 2;
        float dua = owner.level > 10 ? 2f : 1.5f;
        // Scale is 3·(0.5 + 2y/H)/d, where d is 2 above level 10 and 1.5 otherwise. At y 860 of
        // 1920 that is about 2.79, or 2.09 above level 10.
        scale_b /= dua;
        float scale_l = 3f;
        view.setScaleX(scale_l * scale_b);
        view.setScaleY(scale_l * scale_b);
    }

}
