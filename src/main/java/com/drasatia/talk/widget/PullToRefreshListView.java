/*
 * Wraps a ListView in the pull-to-refresh base and reports the list's first and last rows to the
 * base for pull detection. All of the list's scroll events come to this view. When a scroll
 * settles, it checks for the end of the list and then passes each event on to the one outside
 * listener set here. Turning scroll loading on or off adds or removes a non-selectable footer row,
 * and getFooterLoadingLayout returns that footer while it is in use.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. With scroll loading on, a PullToLoadFooter is added as the list's last
 * row and more is loaded as soon as a scroll stops at the end of the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private ListView listView;
    private PullToLoadFooter loadMoreFooter;
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    /** Listens to the inner list without taking its scroll events from this view. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Only one outside listener is kept: a second call replaces the first, and null stops the
        // forwarding.
        scrollListener = listener;
    }

    /**
     * Uses listView, so it must run after createRefreshableView; the parent check keeps repeated
     * calls from adding the footer twice.
     */
    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (loadMoreFooter == null) {
                loadMoreFooter = new PullToLoadFooter(getContext());
            }
            if (loadMoreFooter.getParent() == null) {
                listView.addFooterView(loadMoreFooter, null, false);
            }
        } else if (loadMoreFooter != null && loadMoreFooter.getParent() != null) {
            listView.removeFooterView(loadMoreFooter);
        }
    }

    @Override
    public BasePullToLoadLayout getFooterLoadingLayout() {
        // When scroll loading is off, the base's own footer layout is returned instead.
        if (isScrollLoadEnabled() && loadMoreFooter != null) {
            return loadMoreFooter;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(listView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(listView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end check runs before the outside listener hears the event.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            loadIfReachedEnd();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
