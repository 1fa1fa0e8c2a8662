/*
 * Moves linearly from start to end plus a wobble whose amplitude is drawn once per instance, so
 * each CurvedFallAnimator path sways differently.
 */
package com.drasatia.talk.gift.animation;

import android.animation.TypeEvaluator;

import java.util.Random;

/**
 * 颤动的动画
 *
 */
class WobbleEvaluator implements TypeEvaluator {

    final CurvedFallAnimator owner;
    private float amplitude = 15;

    WobbleEvaluator(CurvedFallAnimator curvedFallAnimator) {
        // 设置此次动画的振幅, -X -> +X. 让动画有些低回.
        owner = curvedFallAnimator;
        amplitude = new Random().nextFloat() * 30 - 15;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public Float interpolate(float f, Float start, Float end) {
        float startValue = start;
        float endValue   = end;
        float range      = endValue - startValue;

        // Each third adds a parabola that is zero at its ends, so the path meets the straight line
        // at 0, 1/3, 2/3 and 1. With range 300 and amplitude 10, the offsets peak near +83, −42
        // and +42.
        if (f <= 1.f / 3) {
            return startValue + range * f - range * f * (f - 1f / 3) * amplitude;
        } else if (f <= 2.f / 3) {
            return startValue + range * f + range * (f - 1f / 3) * (f - 2f / 3) * amplitude / 2;
        } else {
            return startValue + range * f - range * (f - 2f / 3) * (f - 1f) * amplitude / 2;
        }
    }
}
