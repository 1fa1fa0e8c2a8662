/*
 * A ScrollListenerForwarder is installed through super in both constructors, so the public
 * setOnScrollListener only records the caller's listener. notifyScrollChanged turns the first
 * visible row into a pixel offset, compares it with the previous one to pick a direction, and
 * reports changes to the callbacks. onInterceptTouchEvent marks the start of a gesture and
 * onTouchEvent ends it, reporting the last direction seen. During a move, a downward drag at
 * offset 0 is posted to the interception view group instead of scrolling the list.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drasatia.talk.widget.callback.ScrollDirection;
import com.drasatia.talk.widget.callback.ScrollViewCallbacks;
import com.drasatia.talk.widget.callback.Scrollable;

/**
 * ListView that reports its vertical scroll position and direction to ScrollViewCallbacks. While
 * it rests at the top, a downward drag is handed to the touch interception view group instead.
 * The scroll position assumes rows of equal height.
 */
public class ObservableListView extends ListView implements Scrollable {

    /**
     * Holds the caller's listener; the ListView's own listener slot keeps the forwarder set in the
     * constructors.
     */
    AbsListView.OnScrollListener scrollListener;
    private ScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;

    private int scrollY;
    private int prevScrollY;
    /**
     * Set on every ACTION_DOWN and cleared after the first reported change, so only the first
     * report of a gesture passes true.
     */
    private boolean firstScroll;
    private boolean dragging;
    private float lastY;
    private ScrollDirection direction = ScrollDirection.STOP;

    public ObservableListView(Context context) {
        super(context);
        super.setOnScrollListener(new ScrollListenerForwarder(this));
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new ScrollListenerForwarder(this));
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setScrollViewCallbacks(ScrollViewCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            int rowHeight = first.getHeight();
            // Example: with rows 100 px high, y = 250 selects row 2 with its top at -50, so that
            // row is half scrolled away. This is exact only when every row is as tall as the first
            // child; with no laid-out child, nothing happens.
            setSelectionFromTop(y / rowHeight, -(y % rowHeight));
        }
    }

    @Override
    public int getCurrentScrollY() {
        return scrollY;
    }

    final void notifyScrollChanged() {
        View first = getChildAt(0);
        if (callbacks == null || first == null) {
            return;
        }
        // Example: first visible position 3, row height 80 and first child top -20 give 3 * 80 +
        // 20 = 260.
        scrollY = getFirstVisiblePosition() * first.getHeight() - first.getTop();
        if (scrollY != prevScrollY) {
            // A larger offset means the content moved up; an unchanged offset sends no report and
            // keeps the old direction.
            direction = scrollY > prevScrollY ? ScrollDirection.UP : ScrollDirection.DOWN;
            prevScrollY = scrollY;
            callbacks.onScrollPosition(scrollY, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = true;
            dragging = true;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                // Only a finger moving down (deltaY > 0) while the list is at offset 0 is
                // redirected; every other move scrolls the list.
                if (touchInterceptionViewGroup != null && deltaY > 0 && scrollY == 0) {
                    // The event is given in the view group's coordinates, after this one is done.
                    MotionEvent event = MotionEvent.obtainNoHistory(ev);
                    View v = this;
                    float offsetX = 0;
                    float offsetY = 0;
                    // Adding each view's left and top, minus its scroll, while climbing the
                    // parents moves the coordinates into the view group's space; the climb stops
                    // at the root if the group is not an ancestor.
                    while (v != touchInterceptionViewGroup && v.getParent() instanceof View) {
                        offsetX += v.getLeft() - v.getScrollX();
                        offsetY += v.getTop() - v.getScrollY();
                        v = (View) v.getParent();
                    }
                    event.offsetLocation(offsetX, offsetY);
                    post(new TouchDispatchTask(this, touchInterceptionViewGroup, event));
                    // Returning false without calling super means the list itself does not scroll
                    // for this move.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (callbacks != null) {
                    // The direction reported is the last one seen during the drag; it is reset to
                    // STOP for the next gesture.
                    callbacks.onScrollStateChanged(direction);
                }
                direction = ScrollDirection.STOP;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
