/*
 * Builds a vertical column inside the scroll view: first a header container, then whatever
 * setScrollContentView appends. setZoomView and setHeaderView fill the header container.
 * dispatchTouchEvent sees each gesture before the scroll view does. A downward drag while scrolled
 * to the top cancels the scroll view's gesture and grows the header container by half of each
 * move. On release, the container animates back to the height it had when the zoom began.
 */
package com.drasatia.talk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Scrolling page made of a header over a zoom view, followed by the content. Pulling down while
 * at the top stretches the header area, and it springs back on release.
 */
public class PullToZoomScrollView extends MyScrollView {

    private static final long SPRING_BACK_DURATION = 200L;

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;

    private int headerHeight;
    private float lastY;
    private boolean zooming;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // rootContainer is this scroll view's single child; the header and content views go into
        // it, not into this view.
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Drawn behind the header, filling the header area as it grows. */
    public void setZoomView(View zoomView) {
        // Index 0 puts the zoom view under any header view already added, so it is drawn behind
        // whatever the call order.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Its height is the header area's height at rest. */
    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View contentView) {
        // Each call appends below the header and any earlier content.
        rootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is measured from the previous event, because lastY is updated on each
                // move.
                float deltaY = event.getY() - lastY;
                lastY = event.getY();
                // A scroll position of 0 counts as the top; a header with no height yet cannot
                // zoom.
                if (!zooming && deltaY > 0 && getScrollY() == 0 && headerContainer.getHeight() > 0) {
                    zooming = true;
                    headerHeight = headerContainer.getHeight();
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (zooming) {
                    // Half of each move is applied: a 200 px header dragged down 30 px grows to
                    // 215 px.
                    int height = headerContainer.getHeight() + (int) (deltaY / 2);
                    // Shrinking to the resting height ends the zoom, and the break lets this move
                    // reach the scroll view again.
                    if (height <= headerHeight) {
                        setHeaderHeight(headerHeight);
                        zooming = false;
                        break;
                    }
                    setHeaderHeight(height);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    // Release only springs back; no listener is told.
                    zooming = false;
                    springBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void setHeaderHeight(int height) {
        // The container sits in the LinearLayout column, so plain ViewGroup params are enough to
        // change its height.
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    private void springBack() {
        // Runs from the current height to the saved resting height in 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        animator.setDuration(SPRING_BACK_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
