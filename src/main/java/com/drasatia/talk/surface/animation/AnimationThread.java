package com.drasatia.talk.surface.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.drasatia.talk.background.Background;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the effects of an OverlaySurfaceView, in the order they were added, about 60 times a
 * second until quit. While paused it waits without drawing.
 */
public class AnimationThread extends Thread {

    private static final long FRAME_DELAY = 16L;

    private final SurfaceHolder holder;
    private final Object lock = new Object();
    private List<Background> effects = new ArrayList<Background>();
    private volatile boolean running;
    private boolean paused;
    private int surfaceWidth;
    private int surfaceHeight;

    public AnimationThread(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    /** Ends the loop; the caller joins the thread. */
    public void quit() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        synchronized (lock) {
            return paused;
        }
    }

    public void setPaused(boolean paused) {
        synchronized (lock) {
            this.paused = paused;
            lock.notifyAll();
        }
    }

    public void pauseAnimation() {
        setPaused(true);
    }

    public void resumeAnimation() {
        setPaused(false);
    }

    public void addEffect(Background effect) {
        synchronized (lock) {
            effect.setSize(surfaceWidth, surfaceHeight);
            effects.add(effect);
        }
    }

    public List<Background> getEffects() {
        synchronized (lock) {
            return effects;
        }
    }

    public void setEffects(List<Background> effects) {
        synchronized (lock) {
            this.effects = effects;
            for (Background effect : effects) {
                effect.setSize(surfaceWidth, surfaceHeight);
            }
        }
    }

    public void setSurfaceSize(int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            for (Background effect : effects) {
                effect.setSize(width, height);
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            synchronized (lock) {
                while (paused && running) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (!running) {
                break;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    synchronized (lock) {
                        for (Background effect : effects) {
                            effect.prepare();
                            effect.draw(canvas);
                        }
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(FRAME_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
