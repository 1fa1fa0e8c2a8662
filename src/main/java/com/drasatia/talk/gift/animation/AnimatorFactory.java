/*
 * Maps a gift's numeric type to a new effect object through one switch, and returns a fresh
 * instance on every call. Only types 12 and 14 also receive msgType; every other branch builds its
 * effect from the gift alone. Several types share a class. Any type outside 1–22 is logged as an
 * error and yields null, so the caller must check the result before using it.
 */
package com.drasatia.talk.gift.animation;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.widget.GiftAnimatorView;

/**
 * 礼物动画工厂类
 *
 */
public class AnimatorFactory {

    private final static String TAG = AnimatorFactory.class.getSimpleName();

    public static BaseGiftEffect create(GiftAnimatorView.GiftAnimation gift, int msgType) {

        // Stays null when no case matches, and that null is what the default branch returns.
        BaseGiftEffect animator = null;

        AppManager.log('d',TAG, "animatorType: " + gift.type);
        switch (gift.type) {
            case 1:
                animator = new FloatUpAnimator(gift);
                break;
            case 2:
                animator = new DiagonalAnimator(gift);
                break;
            case 3:
                animator = new RandomFlyEffect(gift);
                break;
            case 4:
                animator = new FlipHorizontalAnimator(gift);
                break;
            case 5:
                animator = new FlipEffect(gift);
                break;
            case 6:
                animator = new ZigzagAnimator(gift);
                break;
            case 7:
                animator = new SwingEffect(gift);
                break;
            case 8:
                animator = new FlipDiagonalAnimator(gift);
                break;
            // Type 9 uses the same class as type 5, and type 10 below uses the same class as type
            // 6.
            case 9:
                animator = new FlipEffect(gift);
                break;
            case 10:
                animator = new ZigzagAnimator(gift);
                break;
            case 11:
                animator = new ElasticFloatEffect(gift);
                break;
            case 12:
                animator = new FadeAnimator(gift, msgType);
                break;
            case 13:
                animator = new OrbitAnimation(gift);
                break;
            case 14:
                animator = new RandomScatterAnimation(gift, msgType);
                break;
            case 15:
                animator = new SpinEffect(gift);
                break;
            case 16:
                animator = new SpinAnimator(gift);
                break;
            case 17:
                animator = new CurvedFallAnimator(gift);
                break;
            case 18:
                animator = new ScaleTranslateAnimation(gift);
                break;
            case 19:
                animator = new FallRotateAnimator(gift);
                break;
            case 20:
                animator = new PathBounceAnimation(gift);
                break;

            // Types 21 and 22 fall through to the same ElasticFloatEffect as type 11.
            case 21:
            case 22:
                animator = new ElasticFloatEffect(gift);
                break;
            default:
                AppManager.log('e',TAG, "error! 没有获得到对应的animator!");
                break;
        }
        return animator;
    }
}
