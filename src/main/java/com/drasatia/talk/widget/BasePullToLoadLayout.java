package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasatia.talk.widget.callback.LoadingLayout;

/**
 * Header or footer indicator of a PullToRefreshBase. A subclass supplies its content in
 * createView and shows each state in the matching callback; setState calls onStateChanged only
 * when the state really changes.
 */
public abstract class BasePullToLoadLayout extends FrameLayout implements LoadingLayout {

    private LoadingState state = LoadingState.NONE;
    private boolean loadEnabled = true;

    public BasePullToLoadLayout(Context context) {
        this(context, null);
    }

    public BasePullToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(createView(context, attrs), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createView(Context context, AttributeSet attrs);

    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public LoadingState getState() {
        return state;
    }

    @Override
    public void setState(LoadingState state) {
        if (this.state != state) {
            LoadingState oldState = this.state;
            this.state = state;
            onStateChanged(state, oldState);
        }
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    /**
     * False while the indicator says there is nothing more to load; the owner then starts no
     * load.
     */
    public boolean isLoadEnabled() {
        return loadEnabled && state != LoadingState.NO_MORE_DATA;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    /**
     * RESET and NONE have no callback: the subclass clears its views before calling this.
     */
    @SuppressWarnings("deprecation")
    protected void onStateChanged(LoadingState curState, LoadingState oldState) {
        switch (curState) {
            case PULL_TO_REFRESH:
                onPullNormal();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case LOADING:
                onLoading();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onPullNormal() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onLoading() {
    }

    protected void onNoMoreData() {
    }
}
