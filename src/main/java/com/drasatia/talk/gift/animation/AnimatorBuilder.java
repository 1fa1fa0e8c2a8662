/*
 * Configures and starts a BaseGiftEffect through a fluent Builder. create wraps an effect, and the
 * Builder setters record duration, start delay, interpolator, listeners and values. start(View)
 * copies them into a private AnimatorBuilder, whose configure pushes them into the effect and
 * starts it. The caller gets back an AnimationHandle that keeps the effect and view for status
 * checks and cancellation.
 */
package com.drasatia.talk.gift.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {

    private static final long DEFAULT_DURATION = 500;
    private static final long DEFAULT_DELAY = 0;

    private BaseGiftEffect effect;
    private Interpolator interpolator;
    private long duration;
    private long startDelay;
    private List<Animator.AnimatorListener> listeners;
    private Number[] values;
    private View view;

    private AnimatorBuilder(Builder builder) {
        this.effect = builder.effect;
        this.duration = builder.duration;
        this.startDelay = builder.startDelay;
        this.interpolator = builder.interpolator;
        this.listeners = builder.listeners;
        this.view = builder.view;
        this.values = builder.values;
    }

    public static Builder create(BaseGiftEffect effect) {
        return new Builder(effect);
    }

    /**
     * Hands the view and values to the effect first, then the timing settings and listeners, and
     * starts it last, so every setting is in place before start; the same effect instance is
     * returned.
     */
    private BaseGiftEffect configure() {
        effect.setupWithValues(view, values);
        effect.setDuration(duration).setInterpolator(interpolator).setStartDelay(startDelay);

        if (listeners.size() > 0) {
            for (Animator.AnimatorListener l : listeners) {
                effect.addListener(l);
            }
        }

        effect.start();

        return effect;
    }

    public static final class Builder {
        private List<Animator.AnimatorListener> listeners = new ArrayList<>();
        private BaseGiftEffect effect;

        /**
         * These defaults apply when the setters are not called: 500 ms duration, no start delay
         * and a null interpolator.
         */
        private long duration = DEFAULT_DURATION;
        private long startDelay = DEFAULT_DELAY;
        private Interpolator interpolator;
        private Number[] values;
        private View view;

        private Builder(BaseGiftEffect effect) {
            this.effect = effect;
        }

        public Builder setDuration(long duration) {
            this.duration = duration; return this;
        }

        public Builder setStartDelay(long startDelay) {
            this.startDelay = startDelay; return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator; return this;
        }

        public Builder addListener(Animator.AnimatorListener listener) {
            this.listeners.add(listener); return this;
        }

        public Builder setValues(Number... args) {
            values = args; return this;
        }

        /**
         * Records the target and starts the effect at once. Calling start twice on one Builder
         * reconfigures the same effect and adds its listeners to it a second time.
         */
        public AnimationHandle start(View target) {
            this.view = target;
            return new AnimationHandle(new AnimatorBuilder(this).configure(), view);
        }
    }

    public final static class AnimationHandle {
        private BaseGiftEffect effect;
        private View view;

        private AnimationHandle(BaseGiftEffect effect, View target) {
            this.view = target;
            this.effect = effect;
        }

        public boolean isRunning() {
            return effect.isStarted();
        }

        public boolean isPaused() {
            return effect.isStarted() && !effect.isRunning();
        }

        /**
         * Cancels first; with withReset the effect is also asked to restore the view it was
         * started on.
         */
        public void cancel(boolean withReset) {
            effect.cancel();
            if (withReset) {
                effect.reset(view);
            }
        }
    }
}
