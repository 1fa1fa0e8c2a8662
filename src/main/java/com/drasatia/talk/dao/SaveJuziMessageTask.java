/*
 * Runnable that keeps one JuziMessage and a flag, and passes both unchanged to the manager's
 * updateMessageOnly when run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.JuziMessage;

class SaveJuziMessageTask implements Runnable {

    final JuziSqliteManager manager;
    final JuziMessage message;
    final boolean flag;

    SaveJuziMessageTask(JuziSqliteManager manager, JuziMessage message, boolean flag) {
        this.manager = manager;
        this.message = message;
        this.flag = flag;
    }

    @Override
    public void run() {
        manager.updateMessageOnly(message, flag);
    }
}
