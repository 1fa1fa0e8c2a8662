/*
 * Interpolates floats by the fourth power of the fraction, so motion starts slowly and speeds up
 * sharply; at 0.5, only 1/16 of the distance is covered. It holds no state, so FloatUpAnimator
 * shares a single instance.
 */
package com.drasatia.talk.gift.animation;

import android.animation.TypeEvaluator;

final class QuarticEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public Float interpolate(float fraction, Float start, Float end) {

        float fractionSquared = fraction * fraction;
        float fractionCubed = fractionSquared * fraction;
        float fractionQuarted = fractionCubed * fraction;
        return (start) + (end - start) * fractionQuarted;
    }
}
