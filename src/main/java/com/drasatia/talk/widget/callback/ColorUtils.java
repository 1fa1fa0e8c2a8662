/*
 * Static color helpers for clamping, setting an alpha channel, one-shot layout callbacks and
 * blending two colors through CMYK. blendColors converts both ints with toCmyk, mixes each of the
 * four components linearly, then converts back with fromCmyk. toCmyk ignores the input alpha, and
 * blendColors forces the result opaque.
 */
package com.drasatia.talk.widget.callback;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * alpha is a 0..1 fraction and is clamped after scaling. For example, 0.5 gives 127.5, which
     * the cast truncates to 127 (0x7F), and that sits above baseColor's RGB.
     */
    public static int withAlpha(float alpha, final int baseColor) {
        alpha = clamp(alpha * 255.0f, 0.0f, 255.0f);
        return ((int) alpha << 24) | (baseColor & 0xFFFFFF);
    }

    /**
     * @see ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    public static void runOnLayout(final View view, final Runnable runnable) {
        // Runs runnable at the next global layout, then removes the listener so later layouts do
        // not run it again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        runnable.run();
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Blends two colors by mixing them in CMYK space; the result is opaque.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // ratio 0 gives color1's CMYK and 1 gives color2's; 0.25 weights color1 by 0.75.
        final float inverseRatio = 1f - ratio;
        float[] cmyk0 = toCmyk(color1);
        float[] cmyk1 = toCmyk(color2);
        float[] cmyk = new float[4];
        for (int i = 0; i < 4; i++) {
            // min caps each component at 1 when ratio lies outside 0..1.
            cmyk[i] = Math.min(1.0f, cmyk0[i] * inverseRatio + cmyk1[i] * ratio);
        }
        return fromCmyk(cmyk) | 0xFF000000;
    }

    /**
     * CMYK stands for cyan, magenta, yellow, key (black)
     */
    public static float[] toCmyk(int color) {
        float red = ((color & 0xFF0000) >> 16) / 255f;
        float green = ((color & 0xFF00) >> 8) / 255f;
        float blue = ((color & 0xFF)) / 255f;
        // Black is 1 minus the largest RGB fraction. For example, pure red (1, 0, 0) gives black
        // 0, cyan 0, magenta 1 and yellow 1.
        float black = Math.min(1.0f - red, Math.min(1.0f - green, 1.0f - blue));
        float cyan;
        float magenta;
        float yellow;
        // Pure black makes 1 - black zero, so the division is skipped and C, M and Y are set to 1.
        if (black != 1.0f) {
            cyan = (1.0f - red - black) / (1.0f - black);
            magenta = (1.0f - green - black) / (1.0f - black);
            yellow = (1.0f - blue - black) / (1.0f - black);
        } else {
            cyan = 1.0f;
            magenta = 1.0f;
            yellow = 1.0f;
        }
        return new float[]{cyan, magenta, yellow, black};
    }

    public static int fromCmyk(float[] cmyk) {
        float cyan = cmyk[0];
        float magenta = cmyk[1];
        float yellow = cmyk[2];
        float black = cmyk[3];
        // Each channel is 255 x (1 - (C(1-K) + K)), truncated by the cast, e.g. C 0 with K 0.5
        // gives 127.
        int red = (int) (255.0f * (1.0f - Math.min(1.0f, cyan * (1.0f - black) + black)));
        int green = (int) (255.0f * (1.0f - Math.min(1.0f, magenta * (1.0f - black) + black)));
        int blue = (int) (255.0f * (1.0f - Math.min(1.0f, yellow * (1.0f - black) + black)));
        // The result has alpha zero; blendColors adds full alpha.
        return ((red & 0xFF) << 16) +
                ((green & 0xFF) << 8) +
                ((blue & 0xFF));
    }
}
