/*
 * Pages the gift task list: pull-down reloads starting from the first task's id, pull-up loads
 * more from the last task's id, and the loadingMore flag tells loadTasks which of the two modes it
 * is in.
 */
package com.drasatia.talk.activity;

import android.widget.ListView;

import com.drasatia.talk.widget.PullToRefreshBase;

class GiftListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final GetGiftActivity activity;

    GiftListRefreshListener(GetGiftActivity act) {
        activity = act;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down still runs during a load when the list is empty, and then sends 0 as the id.
        if (!activity.loading || activity.tasks.size() <= 0) {
            activity.loadingMore = false;
            long max = activity.tasks.size() > 0 ? activity.tasks.get(0).getTaskId() : 0;
            activity.loadTasks(max, activity.loadingMore);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading && activity.hasMore) {
            activity.loadingMore = true;
            int size = activity.tasks.size();
            long max = (size > 0) ? activity.tasks.get(size-1).getTaskId() : 0;
            activity.loadTasks(max, activity.loadingMore);
        }
    }
}
