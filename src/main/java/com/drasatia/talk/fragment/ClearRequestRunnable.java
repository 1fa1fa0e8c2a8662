/*
 * Background task queued by CallApplyReceivedFragment.initFields. It marks the fragment's
 * requestTitle conversation read in the default SQLite database.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.dao.JuziSqliteManager;

class ClearRequestRunnable implements Runnable {

    final CallApplyReceivedFragment receivedFragment;

    ClearRequestRunnable(CallApplyReceivedFragment callapplyreceivedfragment) {
        super();
        this.receivedFragment = callapplyreceivedfragment;
    }

    public void run() {
        try {
            JuziSqliteManager juzisqlitemanager = JuziSqliteManager.initDefaultDbName();
            juzisqlitemanager.markConversationRead(this.receivedFragment.requestTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
