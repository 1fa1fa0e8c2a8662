/*
 * Runs a view across the screen three times in a zigzag (right, left, then right), descending a
 * third of the screen height on each leg. FlipListener mirrors it on the rightward legs. One
 * ZigzagScaleUpdateListener on all three vertical animators enlarges it as it descends. The legs
 * play in sequence inside the set from getAnimatorSet().
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

public class ZigzagAnimator extends BaseGiftEffect {

    public static final  long SLOW_DURATION = 2000;
    public static final  long FAST_DURATION = 1000;
    private static       int  screenWidth;
    static               int  screenHeight;
    public static        long legDuration;

    /**
     * Static fields are shared. ZigzagScaleUpdateListener reads screenHeight, and each new
     * instance overwrites legDuration for all instances.
     */
    ZigzagAnimator(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
        screenWidth = animation.getMetrics().widthPixels;
        screenHeight = animation.getMetrics().heightPixels;
        if (animation.tier > 11){
            legDuration = FAST_DURATION;
        }else {
            legDuration = SLOW_DURATION;
        }

    }

    @Override
    protected void animateValues(View view, Number... args) {
        // Integer division sets the leg boundaries; a 1920 px screen gives 640, 1280 and 1920.
        float a1 = screenHeight / 3;
        float a2 = screenHeight * 2 / 3;
        float a3 = screenHeight;
        // A single listener instance serves the first and third legs, since it only sets the flip.
        FlipListener l = new FlipListener(this, view);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationX", -config.itemSize, screenWidth);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationY", 0, a1);
        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(anim1, anim2);
        s1.addListener(l);
        // The second leg starts half an item width in from the right edge and ends one item width
        // past the left edge.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationX", screenWidth - config.itemSize / 2, -config.itemSize);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "translationY", a1, a2);
        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(anim3, anim4);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "translationX", -config.itemSize, screenWidth - config.itemSize / 2);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(view, "translationY", a2, a3);
        AnimatorSet s3 = new AnimatorSet();
        s3.playTogether(anim5, anim6);
        s3.addListener(l);
        // Attaching the same scale listener to each leg's vertical animator keeps the size
        // continuous across legs.
        ZigzagScaleUpdateListener listener = new ZigzagScaleUpdateListener(this, view);
        anim2.addUpdateListener(listener);
        anim4.addUpdateListener(listener);
        anim6.addUpdateListener(listener);
        AnimatorSet as = getAnimatorSet();
        // setDuration applies to each leg, and the legs play one after another, so the total is 3
        // × legDuration (3 s or 6 s).
        as.setDuration(legDuration).playSequentially(s1, s2, s3);
    }

}
