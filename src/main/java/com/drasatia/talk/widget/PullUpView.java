package com.drasatia.talk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Panel the user slides up to send the screen to the background. Dragged past a third of its
 * height it flies out and the callback hears onWindowChanged and onSlideToBackground; otherwise it
 * falls back. restore brings it back and reports onForeground.
 */
public class PullUpView extends FrameLayout {

    public interface PullUpListener {
        /** The panel has left; windowId is this view's id. */
        void onWindowChanged(int windowId);

        void onSlideToBackground();

        void onForeground();
    }

    private static final long ANIMATION_DURATION = 200L;

    private PullUpListener callback;
    private boolean pulledUp;
    private float downY;
    private boolean dragging;

    public PullUpView(Context context) {
        super(context);
    }

    public PullUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(PullUpListener callback) {
        this.callback = callback;
    }

    public boolean isPulledUp() {
        return pulledUp;
    }

    /** Puts the panel back in place. */
    public void restore() {
        pulledUp = false;
        animate().setListener(null).translationY(0).setDuration(ANIMATION_DURATION).start();
        if (callback != null) {
            callback.onForeground();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a clear upward drag is taken from the children, so their taps still work.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Content that scrolls inside takes the drag until its end shows; the panel's
                // drag counts from there.
                if (getChildCount() > 0 && getChildAt(0).canScrollVertically(1)) {
                    downY = event.getRawY();
                }
                dragging = !pulledUp && downY - event.getRawY() > getHeight() / 20f;
                break;
        }
        return dragging;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A scrolling child asks this while it drags; the panel still watches for its own drag.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulledUp) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.min(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-getTranslationY() > getHeight() / 3f) {
                    slideOut();
                } else {
                    animate().setListener(null).translationY(0).setDuration(ANIMATION_DURATION).start();
                }
                return true;
        }
        return false;
    }

    private void slideOut() {
        pulledUp = true;
        animate().translationY(-getHeight()).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (pulledUp && callback != null) {
                    callback.onWindowChanged(getId());
                    callback.onSlideToBackground();
                }
            }
        }).start();
    }
}
