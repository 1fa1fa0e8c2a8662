/*
 * Run after the friend status merge task loads, it refreshes the reminder header, ends the
 * pull-to-refresh and passes hasMoreData to the list.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class LoadFinishedRunnable implements Runnable {
    final FriendStatusMergeTask loader;

    LoadFinishedRunnable(FriendStatusMergeTask task) {
        loader = task;
    }

    @Override
    public void run() {
        loader.activity.dailyStatusAdapter.setReminderCount(JuziSqliteManager.initDefaultDbName().getReminderCount());
        loader.activity.dailyStatusAdapter.setReminder(JuziSqliteManager.initDefaultDbName().getLatestMessageReminder());
        loader.activity.pullToZoomList.onRefreshComplete();
        loader.activity.pullToZoomList.setHasMoreData(loader.activity.hasMoreData);

        // Both flags are reset for the next load only after hasMoreData was handed to the list
        // above.
        loader.activity.hasMoreData = true;
        loader.activity.loading = false;
    }
}
