/*
 * Eases a float between two values, fast at first and slowing to a stop; CurvedFallAnimator uses
 * it for the vertical fall.
 */
package com.drasatia.talk.gift.animation;

import android.animation.TypeEvaluator;

/**
 * 缓出动画
 *
 */
class EaseOutPathEvaluator implements TypeEvaluator {

    final CurvedFallAnimator owner;

    EaseOutPathEvaluator(CurvedFallAnimator curvedFallAnimator) {
        owner = curvedFallAnimator;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public Float interpolate(float f, Float startValue, Float endValue) {
        float start = startValue;
        float change = endValue - startValue;
        // Computes start + change·(2f − f²); at f = 0.5, three quarters of the change is done.
        return start + (change * f * 2 - change * f * f);
    }
}
