/*
 * Blurs bitmaps with RenderScript's intrinsic blur, using one shared instance that keeps its
 * allocations, script and a scratch bitmap between calls. copyPixels copies the input into the
 * scratch bitmap and marks everything stale when the size differs from the previous call. blur
 * then rebuilds or reuses the allocations, runs the script and writes the output back into the
 * scratch bitmap.
 */
package com.drasatia.talk.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {
    private final RenderScript renderScript;
    ScriptIntrinsicBlur blurScript;

    private Allocation inputAllocation;
    private Allocation outputAllocation;

    private float radius;
    private int lastWidth;
    private int lastHeight;
    private boolean initialized = false;

    private Bitmap scratchBitmap = null;
    int[] pixelBuffer = null;

    private static RenderScriptBlur instance;

    private static final float DEFAULT_RADIUS = 25f;

    private RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    public static RenderScriptBlur getInstance(Context context) {
        if (instance == null) {
            instance = new RenderScriptBlur(context);
        }
        return instance;
    }

    /**
     * A null input returns null. The returned bitmap is the internal scratch bitmap, so the next
     * call with the same size overwrites it.
     */
    public Bitmap blur(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = copyPixels(bitmap);

        // Allocations are rebuilt whenever the bitmap size changes
        if (!initialized) {
            // The old allocations and script are destroyed before being replaced. The null check
            // covers the first call, when none exist yet.
            if (inputAllocation != null) {
                inputAllocation.destroy();
                outputAllocation.destroy();
                blurScript.destroy();
            }
            inputAllocation = Allocation.createFromBitmap(renderScript, result);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            initialized = true;
        } else {
            inputAllocation.copyFrom(result);
        }

        blurScript.setRadius(radius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(result);

        return result;
    }

    public Bitmap blur(Bitmap bitmap) {
        return blur(bitmap, DEFAULT_RADIUS);
    }

    private Bitmap copyPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // A size change, for example from 100x100 to 200x100, clears the flag and the scratch
        // bitmap, so the buffer (20000 ints) and the allocations are rebuilt. The first call also
        // lands here, because the last size starts at 0x0.
        if (lastWidth != width || lastHeight != height) {
            initialized = false;
            scratchBitmap = null;
        }
        lastWidth = width;
        lastHeight = height;

        final int numPixels = lastWidth * lastHeight;

        if (scratchBitmap == null) {
            scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pixelBuffer = new int[numPixels];
        }

        // Copying through the int buffer makes the scratch copy ARGB_8888 whatever the input's
        // config, which matches the U8_4 element the script is created with.
        bitmap.getPixels(pixelBuffer, 0, width, 0, 0, width, height);
        scratchBitmap.setPixels(pixelBuffer, 0, scratchBitmap.getWidth(), 0, 0, scratchBitmap.getWidth(), scratchBitmap.getHeight());

        return scratchBitmap;
    }
}
