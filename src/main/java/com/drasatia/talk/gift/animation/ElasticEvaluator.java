/*
 * Interpolates the horizontal float keyframes of ElasticFloatEffect, easing out on the leg that
 * leaves startX and easing in with the owner's scale exponent on the leg that returns.
 */
package com.drasatia.talk.gift.animation;

import android.animation.TypeEvaluator;

class ElasticEvaluator implements TypeEvaluator {
    final ElasticFloatEffect owner;
    final int startX;

    ElasticEvaluator(ElasticFloatEffect owner, int starX) {
        this.owner = owner;
        this.startX = starX;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    // 弹性插值
    public Float interpolate(float t, Float start, Float end) {
        float result;
        // An exact float match picks the outgoing leg, where 2t - t² covers 0.75 of the distance
        // at t = 0.5. The return leg uses t^scale, which is about 0.37 at t = 0.5 with scale 1.44.
        if (start.floatValue() == startX) {
            float x = t * t;
            result = ((2 * t - x) * (end.floatValue() - start.floatValue())) + start.floatValue();
        } else {
            float x = (float) ElasticFloatEffect.pow(t, owner.scale);
            result = ((x) * (end.floatValue() - start.floatValue())) + start.floatValue();
        }
        return Float.valueOf(result);
    }
}
