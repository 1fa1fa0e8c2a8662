/*
 * Builds a float-away gift effect in which the view fades in and out while swinging sideways from
 * its start X to one side and back. ElasticEvaluator shapes the horizontal legs, and
 * ElasticUpdateListener derives the vertical path from the horizontal position. Consecutive
 * effects alternate left and right through a static direction flag shared by all instances.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

public class ElasticFloatEffect extends BaseGiftEffect {

    public static final long SHORT_DURATION = 3000;
    public static final long LONG_DURATION = 4000;
    // 每次调用后左右方向交替
    private static int direction = 0;
    private long floatDuration;
    /**
     * This is the exponent ElasticEvaluator applies to the return leg; larger values keep the view
     * near the far side longer.
     */
    float scale;

    static final String TAG = ElasticFloatEffect.class.getSimpleName();

    /**
     * Only types 11, 21 and 22 set values. Any other type leaves floatDuration and scale at 0.
     */
    ElasticFloatEffect(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
        switch (animation.type) {
            case 11:
                floatDuration = LONG_DURATION;
                scale = 1.44f;
                break;
            case 21:
            case 22:
                floatDuration = SHORT_DURATION;
                scale = 1.38f;
                break;
        }
    }

    @Override
    protected void animateValues(View target, Number... args) {
        //入场动画
        int precount = args[0].intValue();
        // args must hold at least five values, read as precount, start X, swing distance, end Y
        // and start Y.
        int starX = args[1].intValue();
        int spaceX = args[2].intValue();
        int endY = args[3].intValue();
        int starY = args[4].intValue();

        // With starX 100 and spaceX 50, direction 0 swings to 150, and the next call, after the
        // flip, swings to 50.
        int middleX = direction == 1 ? starX - spaceX : starX + spaceX;

        direction = 1 - direction;

        final ObjectAnimator mFadeIn = ObjectAnimator.ofFloat(target, "alpha",
                0f, 1f, 0f);
        ObjectAnimator mMoveTranslationX = ObjectAnimator.ofFloat(target, "translationX",
                starX, middleX, starX);

        mMoveTranslationX.setEvaluator(new ElasticEvaluator(this, starX));

        mMoveTranslationX.addUpdateListener(new ElasticUpdateListener(this, target, starX, spaceX,
                starY, endY));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(mFadeIn, mMoveTranslationX);

        // The nested set is wrapped in the effect's own set, whose duration is applied to both the
        // fade and the swing.
        getAnimatorSet().setDuration(floatDuration).playTogether(animatorSet);
    }

    static double pow(double a, double b) {
        return Math.pow(a, b);
    }
}
