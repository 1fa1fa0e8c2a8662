package com.drasatia.talk.widget;

import android.widget.AbsListView;

/**
 * Forwards scroll callbacks to the {@link android.widget.AbsListView.OnScrollListener} held by the
 * owning {@link com.drasatia.talk.widget.ObservableListView} and notifies the list view of scroll changes.
 */
class ScrollListenerForwarder implements AbsListView.OnScrollListener {

    final ObservableListView owner;

    ScrollListenerForwarder(ObservableListView listView) {
        owner = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != owner.scrollListener) {
            owner.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The owner's listener is looked up on every callback, so a listener set after this
        // forwarder is created still gets events.
        if (null != owner.scrollListener) {
            owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        // The owner is notified on every scroll, whether or not an outer listener is set.
        owner.notifyScrollChanged();
    }
}
