/*
 * Loads the cached daily status list from the local database into FriendDailyStatusActivity's
 * list, marks comments against the friend id list and passes the reminder count and latest
 * reminder to the adapter.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusRes;

import java.util.List;

class FriendStatusLoadTask implements Runnable {
    final FriendDailyStatusActivity activity;
    FriendStatusLoadTask(FriendDailyStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<DailyStatusRes> data = JuziSqliteManager.initDefaultDbName().getDailyStatusResList();
        // A null result leaves the current list and reminder state unchanged; an empty list still
        // clears the displayed statuses.
        if (null != data) {
            FriendDailyStatusActivity.markFriendComments(data, JuziSqliteManager.initDefaultDbName().getFriendUserIds());
            activity.dailyStatuses.clear();
            activity.dailyStatuses.addAll(data);
            // No notifyDataSetChanged is called here, so the caller must refresh the adapter after
            // this task runs.
            activity.dailyStatusAdapter.setReminderCount(JuziSqliteManager.initDefaultDbName().getReminderCount());
            activity.dailyStatusAdapter.setReminder(JuziSqliteManager.initDefaultDbName().getLatestMessageReminder());
        }
    }
}
