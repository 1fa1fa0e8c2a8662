/*
 * Marks the conversation with the id "SYSTEM" as read in the default database, meant to run as a
 * background Runnable.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class CustomerHelpSystemRunnable implements Runnable {

    final CustomerHelpActivity activity;

    CustomerHelpSystemRunnable(CustomerHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().markConversationRead("SYSTEM");
    }

}
