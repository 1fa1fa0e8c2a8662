/*
 * Base for overlays that attach an OverlaySurfaceView to a target view and steer the animation
 * thread that surface owns. The constructor builds the surface, registers itself as the surface's
 * listener, borrows the surface's thread and then calls init, where subclasses add their effects.
 * Visibility and the thread's paused state move together through hide, show, pause and resume.
 * When the surface is destroyed the effect list is saved and the thread reference dropped; when it
 * is recreated the new thread is fetched and given the saved effects.
 */
package com.drasatia.talk.surface.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.surface.OverlaySurfaceView;
import com.drasatia.talk.surface.animation.AnimationThread;
import com.drasatia.talk.background.Background;
import com.drasatia.talk.listener.AnimationListener;

import java.util.List;

public abstract class BaseOverlay implements ViewTreeObserver.OnPreDrawListener, AnimationListener {
    /**
     * Static, so every overlay shares the class name of the last one constructed.
     */
    protected static String TAG;

    protected Context context;

    protected OverlaySurfaceView surfaceView;

    protected AnimationThread animationThread;

    private List<Background> savedEffects;

    protected View targetView;

    public BaseOverlay(Context context, View targetView) {
        this(context, targetView, 0, 0);
    }

    public BaseOverlay(Context context, View targetView, int width, int height) {
        super();

        this.context = context;

        surfaceView = new OverlaySurfaceView(context, targetView, width, height);
        surfaceView.setCallback(this);
        this.targetView = targetView;
        TAG = getClass().getName();
        ensureThread();
        // init runs inside this constructor, before any field a subclass assigns in its own
        // constructor is set.
        init();
    }

    protected abstract void init();

    public void hide() {
        if (!isHidden()) {
            pause();
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (isHidden()) {
            surfaceView.setVisibility(View.VISIBLE);
            resume();
        }
    }

    public boolean isHidden() {
        // Only INVISIBLE counts as hidden; a GONE surface reads as shown.
        return surfaceView.getVisibility() == View.INVISIBLE;
    }

    public void resume() {
        if (isHidden()) {
            AppManager.log('w', TAG, "current surface view is hide");
        } else {
            ensureThread();
            if (animationThread != null) {
                if (animationThread.isPaused()) {
                    animationThread.resumeAnimation();
                }
            }
        }
    }

    public void pause() {
        ensureThread();
        if (animationThread != null) {
            if (!animationThread.isPaused()) {
                animationThread.pauseAnimation();
            }
        }
    }

    public void start() {
        ensureThread();
        if (animationThread != null) {
            if (animationThread.isRunning()) {
                animationThread.quit();
            }
        }
    }

    @Override
    public void onStart() {
        // Runs on surface destruction before the thread quits; the reference is nulled so
        // ensureThread later picks up the replacement.
        savedEffects = animationThread.getEffects();
        animationThread = null;
    }

    @Override
    public void onStop() {
        ensureThread();
        if (savedEffects != null) {
            animationThread.setEffects(savedEffects);
            animationThread.setPaused(false);
        }
    }

    public void onReady() {
    }

    protected void ensureThread() {
        if (animationThread == null) {
            animationThread = surfaceView.getAnimationThread();
        }
    }

    /**
     * Example: a 40x20 view at screen (100,200) over a surface at (80,150) gives (20+100-80,
     * 10+200-150) = (40,60).
     */
    protected void computeLocation(View v, int[] output) {
        // center of v relative to the surface view
        int[] outLocation = new int[2];
        v.getLocationOnScreen(outLocation);
        int vWidth = v.getRight() - v.getLeft();
        int vHeight = v.getBottom() - v.getTop();

        int[] surfaceLocation = new int[2];
        surfaceView.getLocationOnScreen(surfaceLocation);
        output[0] = vWidth / 2 + outLocation[0] - surfaceLocation[0];
        output[1] = vHeight / 2 + outLocation[1] - surfaceLocation[1];
    }
}
