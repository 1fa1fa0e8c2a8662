/*
 * Runnable that passes one message to the manager's updateMessage, so the write can run on an
 * executor.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.JuziMessage;

class SaveMessageTask implements Runnable {
    final JuziSqliteManager manager;
    final JuziMessage msg;

    SaveMessageTask(JuziSqliteManager dao, JuziMessage msg)
    {
        this.manager = dao;
        this.msg = msg;
    }

    @Override
    public void run() {
        this.manager.updateMessage(msg);
    }
}
