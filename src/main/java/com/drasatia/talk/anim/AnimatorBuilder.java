/*
 * Wraps a BaseViewAnimator in a chainable option set that, on into(view), configures it, attaches
 * listeners and starts it in one go. of returns an Options holding defaults of 500 ms and no
 * delay, and each setter records a value and returns the same Options. into copies those values
 * into a private AnimatorBuilder whose build runs setup, then duration, interpolator and delay,
 * then listeners, then start. The started animator comes back inside an AnimatorHandle that can
 * query or cancel it and restore the view.
 */
package com.drasatia.talk.anim;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画构建类
 */
public class AnimatorBuilder {

    /**
     * Pairs the started animator with its view so cancel can also undo the view's transform.
     */
    public static final class AnimatorHandle {
        private BaseViewAnimator animator;
        private View target;

        private AnimatorHandle(BaseViewAnimator animator, View target) {
            this.target = target;

            this.animator = animator;
        }

        public boolean isStarted() {
            return animator.isStarted();
        }

        public boolean isRunning() {
            return animator.isRunning();
        }

        /**
         * Cancels first; with reset true, alpha, scale, translation, rotation and pivots then go
         * back through BaseViewAnimator.reset, and with false the view keeps whatever values the
         * cancel left.
         */
        public void cancel(boolean reset) {
            animator.cancel();
            if (reset) {
                animator.reset(target);
            }
        }
    }

    public static final class Options {
        private BaseViewAnimator animator;
        private List<com.nineoldandroids.animation.Animator.AnimatorListener> animations = new ArrayList<>();
        private long duration = DEFAULT_DURATION;
        private long delay = DEFAULT_DELAY;
        private Interpolator interpolator;
        private View target;

        /**
         * Both stay null unless setValues is called; BounceDownAnimator falls back to the measured
         * height on null, while Rise, Size, Width, WidthFade and TranslateY need both values.
         */
        private Number fromValue;
        private Number toValue;

        private Options(BaseViewAnimator animator) {
            this.animator = animator;
        }

        /**
         * 设置时长
         * @param duration 时长
         * @return
         */
        public Options setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 设置延迟
         * @param delay 延迟
         * @return
         */
        public Options setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Options setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * 添加监听
         * @param animation 监听
         * @return
         */
        public Options addAnimation(com.nineoldandroids.animation.Animator.AnimatorListener animation) {
            animations.add(animation);
            return this;
        }

        public Options setValues(Number fromValue, Number toValue) {
            this.fromValue = fromValue;
            this.toValue = toValue;
            return this;
        }

        /**
         * Builds and starts at once. Each call reuses the same BaseViewAnimator, which holds every
         * listener in the list once.
         */
        public AnimatorHandle into(View target) {
            this.target = target;

            return new AnimatorHandle(new AnimatorBuilder(this).build(), this.target);
        }
    }

    private static final long DEFAULT_DURATION = 500;

    private static final long DEFAULT_DELAY = 0;

    private BaseViewAnimator animator;
    private List<com.nineoldandroids.animation.Animator.AnimatorListener> animations;
    private long duration;
    private long delay;
    private Interpolator interpolator;
    private View target;

    private Number fromValue = null;
    private Number toValue = null;

    private AnimatorBuilder(Options options) {
        this.animator = options.animator;
        this.duration = options.duration;
        this.delay = options.delay;
        this.interpolator = options.interpolator;
        // The list is shared by reference, not copied, so listeners added to the Options after
        // into still reach the next into.
        this.animations = options.animations;
        this.target = options.target;
        this.fromValue = options.fromValue;
        this.toValue = options.toValue;
    }

    public static Options of(BaseViewAnimator anim) {
        return new Options(anim);
    }

    private BaseViewAnimator build() {
        // Setup comes first because it swaps in a new inner set; the interpolator, which that swap
        // does not copy, would be lost if set before it.
        animator.setupWithValues(this.target, this.fromValue, this.toValue);
        animator.setDuration(duration).setInterpolator(interpolator).setStartDelay(delay);
        // An empty list skips the loop; listeners from earlier runs stay on the animator anyway,
        // since each new inner set copies them.
        if (animations.size() > 0) {
            for (com.nineoldandroids.animation.Animator.AnimatorListener listener : animations) {
                // A reused animator already holds the listener from an earlier build.
                animator.removeListener(listener);
                animator.addListener(listener);
            }
        }
        // Starting happens inside into, so the returned handle is for an animation already running
        // or waiting out its delay.
        animator.start();

        return animator;
    }
}
