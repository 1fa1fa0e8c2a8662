package com.drasatia.talk.anim;

import android.view.View;

import com.b.a.m;

/**
 * TranslateYAnimator
 */
public class TranslateYAnimator extends BaseViewAnimator {

    /**
     * A single instance is reused. Each animateValues call overwrites its target and values and
     * passes the same object to the set again.
     */
    private m animator = new m();

    public TranslateYAnimator() {
        animator.a("translationY");
    }

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        animator.a(view);
        animator.a(new float[]{
                fromValue.floatValue(),
                toValue.floatValue()
        });

        getAnimatorSet().a(animator);
    }
}
