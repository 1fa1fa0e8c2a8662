/*
 * Moves a view between two points over 4 s while it fades out. The horizontal path wobbles and the
 * vertical one slows to a stop. The two translations form a nested set, and the outer set's
 * duration covers both that group and the fade.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

/**
 * 抛物线
 *
 */
public class CurvedFallAnimator extends BaseGiftEffect {

    private static final long DURATION = 4 * 1000;

    CurvedFallAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
    }

    @Override
    protected void animateValues(View view, Number... args) {

        float sX = args[0].floatValue();
        float sY = args[1].floatValue();
        // The end point comes from args[8] and args[9], so at least ten arguments are required.
        float eX = args[8].floatValue();
        float eY = args[9].floatValue();

        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", sX, eX);
        translationX.setEvaluator(new WobbleEvaluator(this));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", sY, eY);
        translationY.setEvaluator(new EaseOutPathEvaluator(this));

        AnimatorSet path = new AnimatorSet();
        path.playTogether(translationX, translationY);
        // Four evenly spaced keyframes: fully opaque through the first third (about 1.3 s), half
        // at 2.7 s, and gone at 4 s.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1,1,0.5f, 0);

        AnimatorSet as = getAnimatorSet();
        as.setDuration(DURATION).playTogether(path, fadeOut);
    }

}
