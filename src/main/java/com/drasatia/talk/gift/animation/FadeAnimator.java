/*
 * Fades a gift view in and out; mode, taken from msgType, picks the layout. Mode 0 shows one large
 * view at the centre. Any other mode places the view at a random spot and shows it later and for
 * longer. Screen size is kept in static fields that every new instance overwrites.
 */
package com.drasatia.talk.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.Random;

public class FadeAnimator extends BaseGiftEffect {

    private static final long DURATION = 8 * 1000;

    private static final long FALLBACK_DURATION = 8 * 1000;
    private static final float INITIAL_SCALE    = 5;
    private static Random      random           = new Random();
    private int mode;
    private static int screenWidth;
    private static int screenHeight;

    FadeAnimator(GiftAnimatorView.GiftAnimation animation, int mode) {
        super(animation);
        this.mode = mode;
        screenWidth = animation.getMetrics().widthPixels;
        screenHeight = animation.getMetrics().heightPixels;
    }

    @Override
    protected void animateValues(View view, Number... args) {
        // Starting transparent keeps the view hidden before the alpha animator first runs.
        view.setAlpha(0.0f);
        if (mode == 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            view.setScaleX(INITIAL_SCALE);
            view.setScaleY(INITIAL_SCALE);
            // Eight keyframes 8/7 s apart: opaque by 1.1 s, held until 2.3 s, half at 3.4 s, then
            // invisible from 4.6 s to 8 s.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 0.5f, 0, 0, 0, 0);
            alphaAnimator.setDuration(DURATION);
            AnimatorSet as = getAnimatorSet();
            as.playTogether(alphaAnimator);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Margins run from −itemSize/2 to screen size + itemSize/2 − 1, so the view may
            // overhang any edge; for example, width 1080 and item 200 give −100 to 1179.
            lp.leftMargin = random.nextInt(screenWidth + config.itemSize) - config.itemSize / 2;
            lp.topMargin = random.nextInt(screenHeight + config.itemSize) - config.itemSize / 2;

            // Hidden until 2.3 s, opaque from 3.4 s to 5.7 s, and gone by 6.9 s.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 0, 0, 1, 1, 1, 0, 0);
            alphaAnimator.setDuration(DURATION);
            AnimatorSet as = getAnimatorSet();
            as.playTogether(alphaAnimator);

        }
    }
}
