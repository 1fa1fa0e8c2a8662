/*
 * Reloads the reminder count and the latest message reminder from the local database into the
 * friend status adapter, each value through its own initDefaultDbName call.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class RefreshFriendStatusRunnable implements Runnable {
    final FriendDailyStatusActivity activity;

    RefreshFriendStatusRunnable(FriendDailyStatusActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.dailyStatusAdapter.setReminderCount(JuziSqliteManager.initDefaultDbName().getReminderCount());
        activity.dailyStatusAdapter.setReminder(JuziSqliteManager.initDefaultDbName().getLatestMessageReminder());
    }
}
