package com.drasatia.talk.anim;

import android.view.View;

import com.b.a.m;

/**
 * 旋转动画
 */
public class RotateAnimator extends  BaseViewAnimator {

    /**
     * Built once with fixed values of 0 to 360. Each animateValues call only retargets it, and
     * from/to are ignored.
     */
    private m animator = new m();

    public RotateAnimator() {
        animator.a(-1);
        animator.a(new float[]{0f, 360f});
        animator.a("rotation");
    }

    @Override
    protected void animateValues(View view, Number fromValue, Number toValue) {
        animator.a(view);
        getAnimatorSet().a(animator);
    }
}
