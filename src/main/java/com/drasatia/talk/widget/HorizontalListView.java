/*
 * Shows each view of a ListAdapter side by side in one horizontal LinearLayout inside the scroll
 * view. reset rebuilds that row whenever the adapter reports a change, reusing the child at the
 * same index as the convert view. Touch events drive the scroll state: a move means TOUCH_SCROLL,
 * and lifting the finger after a move means FLING. After that, a delayed check polls the offset
 * until it stops changing and then reports IDLE. scrollTo(int) holds a target until the first
 * layout, when the row has a width.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of an adapter's views. Taps and long presses on an item go to the
 * item listeners (the AdapterView argument is null), and scroll state changes go to the
 * OnScrollStateChangedListener.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    /** How often a fling is checked for having stopped. */
    private static final long IDLE_CHECK_DELAY = 100L;

    private final LinearLayout itemContainer;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private OnScrollStateChangedListener scrollStateListener;
    /**
     * Changes go through setScrollState, which tells the listener only when the value really
     * differs.
     */
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * -1 means no scroll is waiting; onLayout applies only values of zero or more.
     */
    private int pendingScrollX = -1;
    /**
     * Scroll offset seen at the previous idle check, compared against the next one.
     */
    private int lastCheckedX;

    /**
     * A change and an invalidation both rebuild every item the same way.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // If the offset has not moved within 100 ms, for example 120 at both checks, the fling
            // has ended; otherwise the new offset is stored and the check runs again.
            if (getScrollX() == lastCheckedX) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            } else {
                lastCheckedX = getScrollX();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow with its items, so it can be wider than this view
        // and scroll.
        addView(itemContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // With a null adapter the count is 0, so this clears all items.
        reset();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    /** Builds the items again from the adapter, reusing the views it gives back. */
    public void reset() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The existing child at the same index is offered to the adapter for reuse.
            View old = i < itemContainer.getChildCount() ? itemContainer.getChildAt(i) : null;
            View item = adapter.getView(i, old, itemContainer);
            if (item != old) {
                if (old != null) {
                    itemContainer.removeViewAt(i);
                }
                // A view that still has a parent cannot be added, so it is detached first.
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                itemContainer.addView(item, i);
            }
            // Listeners are bound again on every pass, because the position and id behind a child
            // may have changed.
            bindItem(item, i);
        }
        // Children beyond the new count are dropped from the end; for example, 5 children and a
        // count of 3 removes index 3 twice.
        while (itemContainer.getChildCount() > count) {
            itemContainer.removeViewAt(count);
        }
    }

    private void bindItem(View item, final int position) {
        // The id is read once here, so a tap reports the position and id from the last reset.
        final long id = adapter.getItemId(position);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position, id);
                }
            }
        });
        item.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is consumed only when a listener exists and returns true.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(null, v, position, id);
            }
        });
    }

    /** Scrolls to x, waiting for the first layout when the items are not measured yet. */
    public void scrollTo(int x) {
        // Before the first layout the row's width is 0, so the target is kept for onLayout.
        if (itemContainer.getWidth() > 0) {
            scrollTo(x, 0);
        } else {
            pendingScrollX = x;
        }
    }

    /** The current horizontal offset, which scrollTo(int) restores. */
    public int getmNextX() {
        return getScrollX();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollX >= 0) {
            scrollTo(pendingScrollX, 0);
            pendingScrollX = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view scrolls first; the state tracking only watches the event.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a touch that moved starts a fling, so a tap leaves the state alone.
                if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
                    setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                    lastCheckedX = getScrollX();
                    postDelayed(idleCheck, IDLE_CHECK_DELAY);
                }
                break;
        }
        return handled;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (scrollState != state) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }
}
