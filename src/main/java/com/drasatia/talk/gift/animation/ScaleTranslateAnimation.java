/*
 * Moves a gift view from one translation to another while it pops in size, then fades it near the
 * end. All the animators share the 4000 ms duration set on the effect's set.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

public class ScaleTranslateAnimation extends BaseGiftEffect {
    private static final long DURATION = 4000;

    ScaleTranslateAnimation(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
    }

    @Override
    protected void animateValues(View target, Number... args) {

        // args needs at least ten values, but only indices 0, 1, 8 and 9 are read here.
        float startTransX = args[0].floatValue();
        float startTransY = args[1].floatValue();
        float endTransX = args[8].floatValue();
        float endTransY = args[9].floatValue();

        // Scale starts at half size, peaks at 1.5 at the 2000 ms midpoint and settles at 1.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1.5f, 1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1.5f, 1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "translationX", startTransX, endTransX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "translationY", startTransY, endTransY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorScaleX, animatorScaleY, animatorX, animatorY);
        // Four keyframes keep full opacity until about 2667 ms, then fade the view out over the
        // last third.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 1f, 0f);
        getAnimatorSet().setDuration(DURATION).playTogether(animatorSet, animatorAlpha);
    }
}
