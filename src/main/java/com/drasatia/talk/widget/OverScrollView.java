package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * ScrollView whose only child keeps its top and bottom padding as room to over-scroll into: at
 * rest the top padding is scrolled out of sight, and after a drag into either padding the view
 * springs back to the content.
 */
public class OverScrollView extends ScrollView {

    private static final int SPRING_BACK_DURATION = 300;

    Scroller scroller;
    View contentView;

    public OverScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && contentView != null) {
            post(new OverScrollResetTask(this));
        }
    }

    @Override
    public void fling(int velocityY) {
        // No fling out of the padding: the spring back takes over there.
        if (!isOverScrolled()) {
            super.fling(velocityY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isOverScrolled()) {
            int target = getScrollY() < contentView.getPaddingTop() ? contentView.getPaddingTop() : bottomLimit();
            scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SPRING_BACK_DURATION);
            post(new OverScrollFlingTask(this));
        }
        return handled;
    }

    private int bottomLimit() {
        return Math.max(contentView.getPaddingTop(), contentView.getHeight() - contentView.getPaddingBottom() - getHeight());
    }

    private boolean isOverScrolled() {
        return contentView != null
                && (getScrollY() < contentView.getPaddingTop() || getScrollY() > bottomLimit());
    }
}
