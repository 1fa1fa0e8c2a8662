/*
 * Run on the UI thread after a comment is sent, it reloads the reminder count and the latest
 * message reminder from the local database into the daily status adapter.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class CommentSendRefreshRunnable implements Runnable {
    final CommentSendCallback parent;

    CommentSendRefreshRunnable(CommentSendCallback callback) {
        parent = callback;
    }

    @Override
    public void run() {
        parent.activity.dailyStatusAdapter.setReminderCount(JuziSqliteManager.initDefaultDbName().getReminderCount());
        parent.activity.dailyStatusAdapter.setReminder(JuziSqliteManager.initDefaultDbName().getLatestMessageReminder());
    }
}
