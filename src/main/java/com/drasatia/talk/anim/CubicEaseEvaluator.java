package com.drasatia.talk.anim;

import android.animation.TypeEvaluator;

/**
 * CubicEaseEvaluator
 */

public class CubicEaseEvaluator implements TypeEvaluator {
    private final float unitValue = 1.0f;
    /**
     * Must be set to a non-zero value before use. With 0, time/duration is 0/0 and the result is
     * NaN.
     */
    float duration = 0.0f;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return Float.valueOf(interpolate(fraction, (Float)startValue, (Float)endValue));
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * t is the start value and b the end value. easeOutCubic receives the start and the change b -
     * t.
     */
    public Float interpolate(float fraction, Float t, Float b) {
        return easeOutCubic((fraction * duration), t, b - t, duration);
    }

    public Float easeOutCubic(float time, float beginning, float end, float duration) {
        // 时间归一化后平移到 [-1, 0] 区间
        float t = time / duration - 1.0f;
        // The factor is 0 at fraction 0 and 1 at fraction 1. Its value at fraction
        // 0.5 is 0.875, and the factor rises monotonically without exceeding 1.0.
        return ((t * t) * t + 1.0f) * end + beginning;
    }
}
