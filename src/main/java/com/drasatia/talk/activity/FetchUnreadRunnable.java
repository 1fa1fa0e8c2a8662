/*
 * Reads the total unread count from the local database and hands it to the home page to update its
 * tab badge.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class FetchUnreadRunnable implements Runnable {
    final HomePageActivity activity;

    FetchUnreadRunnable(HomePageActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        int dot = JuziSqliteManager.initDefaultDbName().getTotalUnreadCount();
        activity.updateTabBadge(dot);
    }
}
