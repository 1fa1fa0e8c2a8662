/*
 * Maps each AnimationType to a ready-made nineoldandroids ObjectAnimator on a view. create
 * switches on the type and hands the enum's property name to one of six builder methods, which fix
 * only the start and end values, leaving duration, delay and starting to the caller. The fade
 * builders use fixed alpha ends, while the slide builders read the view's current width or height,
 * so they need a view that has already been laid out.
 */
package com.drasatia.talk.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * AnimationFactory
 */
public class AnimationFactory {

    /**
     * 动画类型
     *
     */
    public enum AnimationType {
        /**
         * Each constant only carries the property name handed to ObjectAnimator. APPEAR and
         * DISAPPER share "alpha", so direction comes only from the start and end values chosen in
         * create.
         */
        WIDTH("width"),
        APPEAR("alpha"),
        DISAPPER("alpha"),
        TRANSLATION_X_LEFT_TO_RIGHT("translationX"),
        TRANSLATION_X_RIGHT_TO_LEFT("translationX"),
        TRANSLATION_Y_UP_TO_DOWN("translationY"),
        TRANSLATION_Y_DOWN_TO_UP("translationY");

        private String propertyName;

        AnimationType(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * 动画工厂
     * @param type 动画类型
     * @param target 目标
     * @return 动画
     */
    public static com.nineoldandroids.animation.Animator create(AnimationType type, View target) {
        // Stays null for WIDTH, which has no case in the switch, so callers must be ready for a
        // null result.
        com.nineoldandroids.animation.Animator anim = null;
        switch (type) {
            case APPEAR:
                anim = fadeIn(type.getPropertyName(), target);
                break;
            case DISAPPER:
                anim = fadeOut(type.getPropertyName(), target);
                break;
            case TRANSLATION_X_LEFT_TO_RIGHT:
                anim = slideInFromLeft(type.getPropertyName(), target);
                break;
            case TRANSLATION_X_RIGHT_TO_LEFT:
                anim = slideInFromRight(type.getPropertyName(), target);
                break;
            case TRANSLATION_Y_UP_TO_DOWN:
                anim = slideInFromTop(type.getPropertyName(), target);
                break;
            case TRANSLATION_Y_DOWN_TO_UP:
                anim = slideInFromBottom(type.getPropertyName(), target);
                break;
        }

        return anim;
    }

    /**
     * Any property name is accepted; with APPEAR it is alpha, so the view goes from invisible to
     * opaque.
     */
    public static com.nineoldandroids.animation.Animator fadeIn(String propertyName, View target) {
        return ObjectAnimator.ofFloat(target, propertyName, new float[]{0.0F, 1.0F});
    }

    public static com.nineoldandroids.animation.Animator fadeOut(String propertyName, View target) {
        return ObjectAnimator.ofFloat(target, propertyName, new float[]{1.0F, 0.0F});
    }

    public static com.nineoldandroids.animation.Animator slideInFromLeft(String propertyName, View target) {
        // Starts one full width to the left and ends at the laid-out place, e.g. a 300-pixel-wide
        // view goes from -300 to 0. An unmeasured view gives 0 to 0, so nothing moves.
        return ObjectAnimator.ofFloat(target, propertyName, new float[]{-target.getWidth(), 0.0F});
    }

    public static com.nineoldandroids.animation.Animator slideInFromRight(String propertyName, View target) {
        // Mirror of slideInFromLeft: a 300-pixel view goes from 300 to 0, entering from the right.
        return ObjectAnimator.ofFloat(target, propertyName, new float[]{target.getWidth(), 0.0F});
    }

    public static com.nineoldandroids.animation.Animator slideInFromTop(String propertyName, View target) {
        // Uses the height instead: a 120-pixel view goes from -120 to 0, coming down from above.
        return ObjectAnimator.ofFloat(target, propertyName, new float[]{-target.getHeight(), 0});
    }

    public static com.nineoldandroids.animation.Animator slideInFromBottom(String propertyName, View target) {
        // A 120-pixel view goes from 120 to 0, rising from below.
        return ObjectAnimator.ofFloat(target, propertyName, new float[]{target.getHeight(), 0});
    }
}
