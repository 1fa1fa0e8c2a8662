/*
 * Evaluates float animation values with PathBounceAnimation.bounce, so values land on the end
 * value with shrinking rebounds.
 */
package com.drasatia.talk.gift.animation;

import android.animation.TypeEvaluator;

final class BounceEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public Float interpolate(float t, Float start, Float end) {
        // Scaling both t and the total by 4000 cancels out, so bounce sees the raw fraction.
        return (PathBounceAnimation.bounce(4000F * t, (float) start, (float) end - start,
                4000F));
    }
}
