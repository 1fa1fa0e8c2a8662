package com.drasatia.talk.anim;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * BaseViewAnimator
 */
public abstract class BaseViewAnimator {
    /**
     * One instance is created per animator and kept for its lifetime. Every setup call passes new
     * animators to this same object.
     */
    private com.b.a.d animatorSet = null;

    public static final long DEFAULT_DURATION = 500;

    /**
     * Only stored here. It reaches the set in startAnimator, so a change after start takes effect
     * on the next start only.
     */
    private long duration = DEFAULT_DURATION;

    public BaseViewAnimator() {
        animatorSet = new com.b.a.d();
    }

    protected abstract void animateValues(View view, Number fromValue, Number toValue);

    /**
     * Resets first so the subclass animation begins from the default transform, not from a
     * previous run.
     */
    public BaseViewAnimator setupWithValues(View target, Number fromValue, Number toValue) {
        reset(target);
        animateValues(target, fromValue, toValue);
        return this;
    }

    /**
     * Passes null for both values. Of the subclasses, only BounceDownAnimator and RotateAnimator
     * tolerate that. The others throw NullPointerException.
     */
    public BaseViewAnimator setup(View target) {
        reset(target);
        animateValues(target, null, null);
        return this;
    }

    public void start() {
        startAnimator();
    }

    /**
     * Puts eight properties back to fixed values, three to 1 and five to 0. Then b and c get half
     * the measured size, e.g. 200x100 gives 100 and 50. An unmeasured view gets 0 and 0.
     */
    public void reset(View target) {
        com.b.c.a_2.a(target, 1);
        com.b.c.a_2.g(target, 1);
        com.b.c.a_2.h(target, 1);
        com.b.c.a_2.i(target, 0);
        com.b.c.a_2.j(target, 0);
        com.b.c.a_2.d(target, 0);
        com.b.c.a_2.f(target, 0);
        com.b.c.a_2.e(target, 0);
        com.b.c.a_2.b(target, target.getMeasuredWidth() / 2.0f);
        com.b.c.a_2.c(target, target.getMeasuredHeight() / 2.0f);
    }

    public void startAnimator() {
        animatorSet.c(duration);
        animatorSet.a();
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Unlike duration, the delay goes straight into the set.
     */
    public BaseViewAnimator setStartDelay(long delay) {
        getAnimatorSet().a(delay);
        return this;
    }

    public long getStartDelay() {
        return animatorSet.c();
    }

    public BaseViewAnimator addListener(com.b.a.a_2.a_3 listener) {
        animatorSet.a(listener);
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.e();
    }

    public boolean isStarted() {
        return animatorSet.f();
    }

    public void removeListener(com.b.a.a_2.a_3 listener) {
        animatorSet.b(listener);
    }

    public void removeAllListeners() {
        animatorSet.h();
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.a(interpolator);
        return this;
    }

    public long getDuration() {
        return this.duration;
    }

    public com.b.a.d getAnimatorSet() {
        return animatorSet;
    }
}
