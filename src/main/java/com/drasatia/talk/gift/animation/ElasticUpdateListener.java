/*
 * Drives a view's vertical position from its horizontal one while ElasticFloatEffect's
 * translationX animator runs. Each frame it reads the current translationX and turns its distance
 * from startX into a progress value between 0 and 1. It then tags the frame with a side bit and a
 * half bit, and picks a curve for that half to compute translationY relative to offsetY.
 */
package com.drasatia.talk.gift.animation;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

class ElasticUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ElasticFloatEffect owner;
    final View target;
    final int startX;
    final int range;
    public int phase;

    final int baseY;
    final int offsetY;

    /**
     * FLAG_ONE marks the right of startX, FLAG_TWO the left of or exactly at startX, FLAG_FOUR the
     * first half of progress and FLAG_EIGHT the second half; phase combines one side bit with one
     * half bit.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = FLAG_ONE << 1;
    public static final int FLAG_FOUR = FLAG_TWO << 1;
    public static final int FLAG_EIGHT = FLAG_FOUR << 1;

    ElasticUpdateListener(ElasticFloatEffect owner, View target, int startX, int speed, int endY, int startY) {
        this.owner = owner;
        this.target = target;
        this.startX = startX;
        this.range = speed;
        this.baseY = endY;
        this.offsetY = startY;
        phase = 0;
    }

    // 自己计算轨迹
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentTranslateX = target.getTranslationX();
        float totalTranslateX = animation.getAnimatedFraction();
        float percentTranslateX;
        // Distance is measured in units of twice range and is mirrored once the animated fraction
        // passes 0.5. With startX 0 and range 100, a view at 60 gives 0.3 early and 0.7 late.
        if (currentTranslateX > this.startX) {
            if (totalTranslateX > 0.5) {
                percentTranslateX = 1 - ((currentTranslateX - this.startX) / range / 2);
            } else {
                percentTranslateX = ((currentTranslateX - this.startX) / range / 2);
            }

        } else {
            if (totalTranslateX > 0.5) {
                percentTranslateX = 1 - ((this.startX - currentTranslateX) / range / 2);
            } else {
                percentTranslateX = ((this.startX - currentTranslateX) / range / 2);
            }

        }

        // 根据水平方向和进度选择轨迹段
        if (currentTranslateX > this.startX && percentTranslateX < 0.5) {
            this.phase = FLAG_ONE | FLAG_FOUR;
        } else if (currentTranslateX > this.startX && percentTranslateX >= 0.5) {
            this.phase = FLAG_EIGHT | FLAG_ONE;
        } else if (currentTranslateX <= this.startX && percentTranslateX < 0.5) {
            this.phase = FLAG_TWO | FLAG_FOUR;
        } else {
            this.phase = FLAG_TWO | FLAG_EIGHT;
        }

        double percentTranslateY1 = 0.0;
        double percentTranslateY2 = 0.0;
        float finalY = 0.0f;

        switch (this.phase) {
            // In the first half, p = 0.25 makes the two terms about 0.87 and 0.63, putting Y about
            // 2.5 range above baseY; at p = 0 and at p = 0.5 it is exactly 2 range above.
            case FLAG_ONE | FLAG_FOUR:
                percentTranslateY1 = ElasticFloatEffect.pow((1 - ElasticFloatEffect.pow(percentTranslateX * 2, 2)), 0.5f);
                percentTranslateY2 = ElasticFloatEffect.pow((percentTranslateX * 2), 0.6666666666666666);
                finalY = (float) (baseY - (percentTranslateY1 + percentTranslateY2 + 1) * range);
                break;
            // The second half starts where the first ends. At p = 0.5 the sum is 2 and Y is baseY
            // - 2 range; at p = 1 the sum is 0 and Y is baseY - 2/3 range.
            case FLAG_EIGHT | FLAG_ONE:
                percentTranslateY1 = ElasticFloatEffect.pow(((1f - percentTranslateX) * 2), 0.6666666666666666) + 1 - ElasticFloatEffect.pow((1 - ElasticFloatEffect.pow((1f - percentTranslateX) * 2, 2)), 0.5f);
                percentTranslateY2 = 0.6666667f;
                finalY = (float) (baseY + (percentTranslateY2 * (2 - percentTranslateY1) - 2) * range);

                Log.w(ElasticFloatEffect.TAG, "y: " + percentTranslateY1);
                break;
            case FLAG_TWO | FLAG_FOUR:
                percentTranslateY1 = ElasticFloatEffect.pow((1 - ElasticFloatEffect.pow(percentTranslateX * 2, 2)), 0.5f);
                percentTranslateY2 = ElasticFloatEffect.pow((percentTranslateX * 2), 0.6666666666666666);
                finalY = (float) (baseY - (percentTranslateY1 + percentTranslateY2 + 1) * range);
                break;
            case FLAG_TWO | FLAG_EIGHT:
                percentTranslateY1 = ElasticFloatEffect.pow(((1f - percentTranslateX) * 2), 0.6666666666666666) + 1 - ElasticFloatEffect.pow((1 - ElasticFloatEffect.pow((1f - percentTranslateX) * 2, 2)), 0.5f);
                percentTranslateY2 = 0.6666667f;
                finalY = (float) (baseY + (percentTranslateY2 * (2 - percentTranslateY1) - 2) * range);

                Log.w(ElasticFloatEffect.TAG, "y: " + percentTranslateY1);
                break;
            default:
                finalY = this.offsetY;
        }

        // The result is applied as an offset from offsetY, not as an absolute Y.
        target.setTranslationY(finalY - this.offsetY);
    }
}
