package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshListView whose loads go to an OnLoadListener, which also hears when a load starts
 * and when onPullUpRefreshComplete ends it.
 */
public class PullToLoadListView extends PullToRefreshListView {

    public interface OnLoadListener extends PullToRefreshBase.OnRefreshListener<ListView> {
        void onLoadingStateChanged(boolean isLoading);
    }

    OnLoadListener loadListener;

    public PullToLoadListView(Context context) {
        super(context);
    }

    public PullToLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * The listener is called from a posted PullToLoadTask, after the footer has shown that a load
     * runs.
     */
    @Override
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        super.startLoading();
        if (loadListener != null) {
            loadListener.onLoadingStateChanged(true);
            post(new PullToLoadTask(this));
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (loadListener != null) {
            loadListener.onLoadingStateChanged(false);
        }
    }
}
