/*
 * Ease-out quadratic evaluator: fast at first and slowing toward the end value.
 */
package com.drasatia.talk.gift.animation;

import android.animation.TypeEvaluator;

/**
 * 二次缓出估值器
 */
class EaseOutQuadEvaluator implements TypeEvaluator {

    final OrbitAnimation owner;

    EaseOutQuadEvaluator(OrbitAnimation owner) {
        this.owner = owner;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return Float.valueOf(easeOutQuad(fraction, (Float) startValue, (Float) endValue));
    }

    public Float easeOutQuad(float t, Float b, Float c) {
        // Here c is the end value, not the change: t 0 gives b, t 1 gives c, and with b 0 and c
        // 100, t 0.5 gives 75.
        return -(c - b) * t * (t - 2) + b;
    }
}
