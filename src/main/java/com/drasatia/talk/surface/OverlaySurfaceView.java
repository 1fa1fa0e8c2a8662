/*
 * Draws animations on a SurfaceView that can be slipped in over an existing view, and ties a
 * background AnimationThread to the surface's life. When given a target view, the constructor
 * swaps that view in its parent for a FrameLayout holding the target with this surface centered on
 * top. Surface callbacks drive the thread: creation builds a fresh thread if needed and starts it,
 * size changes are passed to it, and destruction quits it, waits for it to end and drops it. An
 * optional AnimationListener gets onStop after the new thread starts and onStart before the old
 * one is quit.
 */
package com.drasatia.talk.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.surface.animation.AnimationThread;
import com.drasatia.talk.listener.AnimationListener;

public class OverlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static but set in every constructor from the runtime class name, so all instances share
     * whichever value was set last.
     */
    private static String TAG;

    private Context context;
    private SurfaceHolder holder;
    private AnimationThread animationThread;
    private AnimationListener callback;

    private int surfaceWidth;
    private int surfaceHeight;

    public OverlaySurfaceView(Context context) {
        this(context, null, null);
    }

    public OverlaySurfaceView(Context context, View wrappedView) {
        this(context, wrappedView, 0, 0);
    }

    public OverlaySurfaceView(Context context, View wrappedView, int width, int height) {
        this(context, null, wrappedView, width, height);
    }

    public OverlaySurfaceView(Context context, AttributeSet attrs, View wrappedView) {
        this(context, attrs, wrappedView, 0, 0);
    }

    /**
     * The holder callback is registered and the thread built from that holder before any wrapping,
     * so getAnimationThread returns a thread right after construction, which BaseOverlay relies
     * on.
     */
    public OverlaySurfaceView(Context context, AttributeSet attrs, View wrappedView, int width, int height) {
        super(context, attrs);
        this.context = context;
        TAG = getClass().getName();
        holder = getHolder();
        holder.addCallback(this);
        ensureThread();
        if (wrappedView != null) {
            wrapTarget(wrappedView, width, height);
        }
    }

    /**
     * 生成一个与targetView布局一模一样的FrameLayout将targetView包裹在其中，然后根据 参数(widthDrawableDimension
     * heightDrawableDimension)生成一个大小的OverlaySurfaceView 放在FrameLayout中，突出效果
     * */
    private void wrapTarget(View targetView, int widthDrawableDimension,
                            int heightDrawableDimension) {
        ViewGroup.LayoutParams linearParam = targetView.getLayoutParams();
        ViewParent parentView = targetView.getParent();
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
                widthDrawableDimension, heightDrawableDimension, Gravity.CENTER);
        setLayoutParams(frameParam);

        // With no ViewGroup parent nothing is moved and this view stays unattached, so its surface
        // is never created.
        if (parentView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parentView;
            int originIndex = vg.indexOfChild(targetView);
            vg.removeView(targetView);
            // Reusing the original index and layout params keeps the new frame in the target's old
            // slot, so siblings do not shift.
            vg.addView(frameLayout, originIndex, linearParam);
            frameLayout.addView(targetView);
            frameLayout.addView(this);
            // Placing the surface above the window and making its format transparent lets undrawn
            // pixels show the target underneath.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            vg.invalidate();
        }
    }

    public AnimationThread getAnimationThread() {
        return animationThread;
    }

    public void setAnimationThread(AnimationThread animationThread) {
        this.animationThread = animationThread;
    }

    private void ensureThread() {
        if (animationThread == null) {
            animationThread = new AnimationThread(holder);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        AppManager.log('i', TAG, "draw");
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        AppManager.log('i', TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppManager.log('w', TAG, "onDetachedFromWindow");
    	super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppManager.log('i', TAG, "surfaceCreated");
        // A Thread can only be started once, and surfaceDestroyed nulls the field, so a new one is
        // built here each time the surface comes back.
        ensureThread();
        animationThread.start();
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppManager.log('i', TAG, String.format("surfaceChanged,width-->%d\theight-->%d", width, height));
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        animationThread.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppManager.log('w', TAG, "surfaceDestroyed");
        // The listener is told before quitting so it can still read the effects of the thread that
        // is about to be dropped.
        if (callback != null) {
            callback.onStart();
        }
        animationThread.quit();
        joinThread(animationThread);
        animationThread = null;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AppManager.log('i', TAG, "onWindowVisibilityChanged-->" + visibility);
    }

    /**
     * Keeps joining until the thread ends, printing and ignoring interrupts, so the caller blocks
     * until the animation loop has exited.
     */
    private void joinThread(Thread t) {
        boolean retry = true;
        while (retry) {
            try {
                t.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public AnimationListener getCallback() {
        return callback;
    }

    public void setCallback(AnimationListener callback) {
        this.callback = callback;
    }
}
