/*
 * Contract for a pull-to-refresh container around a view of type T. It has separate switches for
 * pull refresh, pull load and scroll load, plus access to the header and footer layouts and the
 * wrapped view. It also takes a refresh listener and calls that reset state or mark a refresh
 * complete.
 */
package com.drasatia.talk.widget.callback;

import android.view.View;

import com.drasatia.talk.widget.BasePullToLoadLayout;
import com.drasatia.talk.widget.PullToRefreshBase;

public interface Refreshable<T extends View> {
    /**
     * 重置组件状态
     */
    public void reset();

    public boolean isPullLoadEnabled();

    public boolean isPullRefreshEnabled();

    public BasePullToLoadLayout getFooterLoadingLayout();

    public BasePullToLoadLayout getHeaderLoadingLayout();

    public T getRefreshableView();

    public boolean isScrollLoadEnabled();

    public void refreshComplete();

    public void setLastUpdatedLabel(CharSequence label);

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<T> refreshListener);

    public void setPullLoadEnabled(boolean pullLoadEnabled);

    public void setPullRefreshEnabled(boolean pullRefreshEnabled);

    public void setScrollLoadEnabled(boolean scrollLoadEnabled);
}
