/*
 * Base for nineoldandroids view animations that keeps one AnimatorSet per setup and lets
 * subclasses fill it. setup or setupWithValues swap in a fresh set, put the view back to a neutral
 * transform, and call animateValues, where each subclass adds its child animators to
 * getAnimatorSet(). The duration is held in a field and pushed onto the set only in startAnimator,
 * while delay, interpolator and listeners go straight onto the current set. Callers must therefore
 * set up before starting, and set the interpolator after setup.
 */
package com.drasatia.talk.anim;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * BaseViewAnimator
 */
public abstract class BaseViewAnimator {
    /**
     * Replaced by a fresh instance on every setup call; start delay and listeners carry over to
     * the new one.
     */
    private com.nineoldandroids.animation.AnimatorSet animatorSet = null;

    public static final long DEFAULT_DURATION = 500;

    /**
     * Applied only by startAnimator, so setDuration may come before or after setup; getDuration
     * reports this field, not the set's.
     */
    private long duration = DEFAULT_DURATION;

    public BaseViewAnimator() {
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
    }

    protected abstract void animateValues(View view, Number fromValue, Number toValue);

    public BaseViewAnimator setupWithValues(View target, Number fromValue, Number toValue) {
        // A fresh set means the children added by animateValues are the only ones it plays,
        // instead of piling onto those from the last setup.
        renewAnimatorSet();
        reset(target);
        animateValues(target, fromValue, toValue);
        return this;
    }

    public BaseViewAnimator setup(View target) {
        renewAnimatorSet();
        reset(target);
        // Passes null for both values; each subclass decides whether it can run without them.
        animateValues(target, null, null);
        return this;
    }

    public void start() {
        startAnimator();
    }

    private void renewAnimatorSet() {
        com.nineoldandroids.animation.AnimatorSet previous = animatorSet;
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        // Delay and listeners carry over; the interpolator does not, so it must be set again after
        // each setup.
        animatorSet.setStartDelay(previous.getStartDelay());
        // getListeners returns null until a listener has been added, hence the check.
        if (previous.getListeners() != null) {
            for (com.nineoldandroids.animation.Animator.AnimatorListener listener : previous.getListeners()) {
                animatorSet.addListener(listener);
            }
        }
    }

    /**
     * Puts eight properties back to fixed values, three to 1 and five to 0. Then the two pivots get
     * half the measured size, e.g. 200x100 gives 100 and 50. An unmeasured view gets 0 and 0.
     */
    public void reset(View target) {
        com.nineoldandroids.view.ViewHelper.setAlpha(target, 1);
        com.nineoldandroids.view.ViewHelper.setScaleX(target, 1);
        com.nineoldandroids.view.ViewHelper.setScaleY(target, 1);
        com.nineoldandroids.view.ViewHelper.setTranslationX(target, 0);
        com.nineoldandroids.view.ViewHelper.setTranslationY(target, 0);
        com.nineoldandroids.view.ViewHelper.setRotation(target, 0);
        com.nineoldandroids.view.ViewHelper.setRotationY(target, 0);
        com.nineoldandroids.view.ViewHelper.setRotationX(target, 0);
        com.nineoldandroids.view.ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        com.nineoldandroids.view.ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
    }

    public void startAnimator() {
        // Setting the duration on the set applies it to each child, e.g. 500 ms for every animator
        // a subclass added, replacing durations they carried.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public long getStartDelay() {
        return animatorSet.getStartDelay();
    }

    public BaseViewAnimator addListener(com.nineoldandroids.animation.Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public void removeListener(com.nineoldandroids.animation.Animator.AnimatorListener listener) {
        // Acts on the current set, which is the one the next setup copies from, so a removed
        // listener stays off later runs too.
        animatorSet.removeListener(listener);
    }

    public void removeAllListeners() {
        animatorSet.removeAllListeners();
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public long getDuration() {
        return this.duration;
    }

    public com.nineoldandroids.animation.AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
