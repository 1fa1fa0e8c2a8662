/*
 * Moves a gift view along a zigzag of straight steps, bouncing on the vertical leg of each step.
 * animateValues stores the end offset from its first two args, and getPath builds the point list
 * once per instance with buildPath. Each consecutive pair of points becomes an X animator and a Y
 * animator played together, and the pairs run one after another.
 */
package com.drasatia.talk.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.view.View;

import com.drasatia.talk.widget.GiftAnimatorView;

import java.util.ArrayList;
import java.util.List;

public class PathBounceAnimation extends BaseGiftEffect {
    private static final float bounceDuration = 4000;
    private static final long segmentDuration = 1500;
    private static final int bounceCount = 3;
    public int[] startPosition;
    public int[] endPosition;
    private List<int[]> path;
    private static TypeEvaluator bounceEvaluator = new BounceEvaluator();

    /**
     * Piecewise parabolas over t/d. At t = d the last branch gives 7.5625 × 0.002066 + 0.984375 =
     * 1, so the result is b + c.
     */
    static Float bounce(float t, float b, float c, float d) {
        if ((t = t / d) < (1 / 2.75F)) {
            return c * (7.5625F * t * t) + b;
        } else if (t < (2 / 2.75F)) {
            return c * (7.5625F * (t -= (1.5F / 2.75F)) * t + .75F) + b;
        } else if (t < (2.5 / 2.75)) {
            return c * (7.5625F * (t -= (2.25F / 2.75F)) * t + .9375F) + b;
        } else {
            return c * (7.5625F * (t -= (2.625F / 2.75F)) * t + .984375F) + b;
        }
    }

    PathBounceAnimation(GiftAnimatorView.GiftAnimation animation) {
        super(animation);
    }

    public void buildPath(int[] start, int[] end, int count) {
        if (start.length != 2 || end.length != 2) {
            throw new RuntimeException("传入的positions数组长度必须是2！");
        }

        List<int[]> path = new ArrayList<>();
        // count must be at least 2 because count - 1 is a divisor, and integer division truncates.
        // With end (300, 400) and count 3, dx and seg are both 100, giving offsets (0,0),
        // (100,100), (200,200), (100,300), (0,400).
        int dx = (end[0] - start[0]) / count;
        int seg = (end[1] - start[1]) / (count - 1) / 2;
        for (int i = 0; i < count; i++) {
            path.add(new int[]{dx * i, seg * i});
        }

        for (int i = count - 2; i >=0; i--) {
            path.add(new int[]{dx * i, seg * ((count - 1) * 2 - i)});
        }

        this.path = path;
    }

    /**
     * Once built, the cached path is reused even if endPosition changes on a later call.
     */
    private List<int[]> getPath() {
        if (path == null) {
            buildPath(startPosition, endPosition, bounceCount);
        }

        return path;
    }

    @Override
    protected void animateValues(View target, Number... args) {
        endPosition = new int[]{args[0].intValue(), args[1].intValue()};
        startPosition = new int[] { 0, 0 };

        List<Animator> animators = new ArrayList<>();
        List<int[]> path = getPath();

        // 2 × count - 1 points give 2 × count - 2 steps of 1500 ms each, so three bounces make
        // four steps lasting 6000 ms in all.
        for (int i = 1; i < path.size(); i++) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(
                    target,
                    "translationX",
                    path.get(i - 1)[0], path.get(i)[0]
            );

            ObjectAnimator obb = ObjectAnimator.ofFloat(
                    target,
                    "translationY",
                    path.get(i - 1)[1], path.get(i)[1]
            );

            oa.setDuration(segmentDuration);
            obb.setDuration(segmentDuration);

            obb.setEvaluator(bounceEvaluator);

            AnimatorSet as = new AnimatorSet();
            as.playTogether(oa, obb);

            animators.add(as);
        }
        getAnimatorSet().playSequentially(animators);
    }
}
