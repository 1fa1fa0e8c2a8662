/*
 * Drops a view from just above the top to the bottom of the display over 3 s. Along the way it
 * drifts between two random x positions, turns to a random angle and fades out in the last second.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 飘落和原地旋转
 *
 */
public class FallRotateAnimator extends BaseGiftEffect {

    private long duration = 3000;

    private static Random random = new Random();

    FallRotateAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
    }

    @Override
    protected void animateValues(View view, Number... args) {

        // Only the first argument is read here, as the width; both x positions are drawn from [0,
        // width).
        int screenWidth = args[0].intValue();

        float fromX = random.nextInt(screenWidth);
        float toX = random.nextInt(screenWidth);

        // The negative view height starts the view above the top edge; a view not yet laid out has
        // height 0 and starts at the edge.
        float fromY = -view.getHeight();
        float toY = view.getContext().getResources().getDisplayMetrics().heightPixels;

        int sx = new Random().nextInt(361);


        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f, 1f, 0f);
        // With a single value, the rotation runs from the view's current angle to sx, which lies
        // between 0 and 360 degrees.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", sx);

        AnimatorSet animatorSet = getAnimatorSet();
        animatorSet.setDuration(duration).playTogether(translationX, translationY, fadeOut, rotation);
    }

}
