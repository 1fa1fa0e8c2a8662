/*
 * Runnable that passes a message and its notifyChange flag to the manager's updateMessageRecord,
 * which decides whether listeners are told.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.JuziMessage;

class SaveMessageWithNotifyTask implements Runnable {
    final JuziSqliteManager manager;
    final JuziMessage msg;
    final boolean notifyChange;
    
    SaveMessageWithNotifyTask(JuziSqliteManager dao, JuziMessage msg, boolean notifyChange) {
        this.manager = dao;
        this.msg = msg;
        this.notifyChange = notifyChange;
    }
    
    @Override
    public void run() {
        manager.updateMessageRecord(msg, notifyChange);
    }
}
