package com.drasatia.talk.dao;

import com.drasatia.talk.entity.JuziMessage;

/**
 * Runnable that keeps one JuziMessage and a flag, and passes both unchanged to the manager's
 * saveMessageWithId when run.
 */
class UpdateMessageTask implements Runnable {

    final JuziSqliteManager manager;
    final JuziMessage message;
    final boolean flag;

    UpdateMessageTask(JuziSqliteManager manager, JuziMessage message, boolean flag) {
        this.manager = manager;
        this.message = message;
        this.flag = flag;
    }

    @Override
    public void run() {
        manager.saveMessageWithId(message, flag);
    }
}
