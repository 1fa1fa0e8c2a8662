/*
 * Floats a view from the bottom of the window to the top over 8 s while it jitters sideways and
 * shrinks. A value animator with no target drives SwayUpdateListener's jitter. The translation
 * animator drives ScaleUpdateListener. The shared static Random is also read by the sway listener.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

public class FloatUpAnimator extends BaseGiftEffect {

    private static final long DURATION              = 8000;

    static       Random                random             = new Random();
    private static TypeEvaluator<Float> evaluator          = new QuarticEvaluator();

    FloatUpAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
    }

    @Override
    protected void animateValues(View view, Number... params) {
        int windowHeight = params[0].intValue();
        int windowWidth = params[1].intValue();
        int drawableWidth = params[4].intValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (config.tier == 1) {
            // 居中显示
            lp.leftMargin = (windowWidth - drawableWidth) / 2;
        } else {
            // Random x in [0, windowWidth − drawableWidth); nextInt throws unless the window is
            // wider than the drawable.
            lp.leftMargin = random.nextInt(windowWidth - drawableWidth);
        }

        //下面使用两个动画,一个左右抖动,一个纵向移动
        ValueAnimator horizontalAnimator = ValueAnimator.ofFloat(10f, 120f);
        horizontalAnimator.addUpdateListener(new SwayUpdateListener(this, view, drawableWidth));
        ObjectAnimator verticalAnimator = ObjectAnimator.ofFloat(view, "translationY", windowHeight - drawableWidth, 0);
        verticalAnimator.addUpdateListener(new ScaleUpdateListener(this, windowHeight, drawableWidth, view));
        // Quartic easing: the view barely moves at first and covers only 1/16 of the rise by the
        // halfway fraction.
        verticalAnimator.setEvaluator(evaluator);
        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.setDuration(DURATION).playTogether(horizontalAnimator, verticalAnimator);
    }
}
