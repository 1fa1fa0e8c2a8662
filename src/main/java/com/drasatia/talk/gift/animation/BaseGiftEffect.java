/*
 * Base for framework-animator gift effects that fill one AnimatorSet kept for the object's whole
 * life. setup and setupWithValues put the view's transform back to neutral and then call
 * animateValues, where a subclass adds its children to getAnimatorSet(); start then plays the set.
 * Unlike BaseViewAnimator, the set is never replaced, so a second setup on the same object adds a
 * second round of children beside the first.
 */
package com.drasatia.talk.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.drasatia.talk.widget.gift.GiftItem;

/**
 * 基础礼物动效
 */
public abstract class BaseGiftEffect {
    private AnimatorSet animatorSet = null;

    public static final long DEFAULT_DURATION = 500;

    private long duration = DEFAULT_DURATION;

    /**
     * Gift settings read by subclasses, such as the item size.
     */
    protected GiftItem config;

    /**
     * Package-private, so effects are created only from within this package.
     */
    BaseGiftEffect(GiftItem config) {
        animatorSet = new AnimatorSet();
        this.config = config;
    }

    protected abstract void animateValues(View view, Number ...values);

    public BaseGiftEffect setupWithValues(View target, Number ...values) {
        reset(target);
        animateValues(target, values);
        return this;
    }

    public BaseGiftEffect setup(View target) {
        reset(target);
        // Passes an empty values array, not null, so a subclass can test its length.
        animateValues(target);
        return this;
    }

    public void start() {
        startAnimator();
    }

    public void reset(View target) {
        // Pivots are left alone here, unlike BaseViewAnimator.reset, so scaling and rotation keep
        // the view's own pivot.
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
    }

    public void startAnimator() {
        animatorSet.start();
    }

    public BaseGiftEffect setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseGiftEffect setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public long getStartDelay() {
        return animatorSet.getStartDelay();
    }

    public BaseGiftEffect addListener(Animator.AnimatorListener listener) {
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

    public void removeListener(Animator.AnimatorListener listener) {
        animatorSet.removeListener(listener);
    }

    public void removeAllListeners() {
        animatorSet.removeAllListeners();
    }

    public BaseGiftEffect setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public long getDuration() {
        return this.duration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
