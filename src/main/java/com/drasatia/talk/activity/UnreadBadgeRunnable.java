/*
 * Shows the unread reminder count on the home page's second tab as a badge capped at 99+, hiding
 * the red dot whenever the badge shows; a zero count hides only the badge.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class UnreadBadgeRunnable implements Runnable {
    final HomePageActivity activity;

    UnreadBadgeRunnable(HomePageActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        long count = JuziSqliteManager.initDefaultDbName().getUnreadReminderCount();
        if (count > 99) {
            activity.secondTabDot.hide();
            activity.secondTabBadge.setText("99+");
            activity.secondTabBadge.show();
        } else if (count > 0){
            activity.secondTabDot.hide();
            activity.secondTabBadge.setText(count + "");
            activity.secondTabBadge.show();
        } else {
            activity.secondTabBadge.hide();
        }
    }
}
