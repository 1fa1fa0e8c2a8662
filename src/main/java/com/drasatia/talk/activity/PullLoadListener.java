/*
 * Bridges the pull-to-load list's callbacks to the activity: loading-state changes are passed on,
 * and a pull-up asks the activity for more only when no load is running and more data remains.
 */
package com.drasatia.talk.activity;

import android.widget.ListView;

import com.drasatia.talk.widget.PullToLoadListView;
import com.drasatia.talk.widget.PullToRefreshBase;

class PullLoadListener implements PullToLoadListView.OnLoadListener {
    final AbstractChatActivity activity;

    PullLoadListener(AbstractChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        activity.onLoadingStateChanged(isLoading);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isLoading is set here and cleared by MSG_LOAD_COMPLETE, so repeated pulls during one
        // load do nothing.
        if (!activity.isLoading && activity.scrollToBottom) {
            activity.isLoading = true;
            activity.onInputReady();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
