/*
 * Keeps one optional listener, which can be replaced or cleared at any time, and calls it from
 * onScrollChanged with the new offsets.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.drasatia.talk.callback.SizeListener;

/**
 * ScrollView that reports every scroll to a SizeListener as (scrollX, scrollY).
 */
public class MyScrollView extends ScrollView {

    private SizeListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Null stops the reports. */
    public void setScrollListener(SizeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so the ScrollView finishes its own handling; the old offsets are not
        // passed on, so a listener that wants a delta must keep its own last value.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onSizeChanged(l, t);
        }
    }
}
