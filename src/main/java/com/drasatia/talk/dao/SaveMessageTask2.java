/*
 * Runnable that passes one JuziMessage to the manager's saveMessageReturnId when run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.JuziMessage;

class SaveMessageTask2 implements Runnable {

    final JuziSqliteManager manager;
    final JuziMessage message;

    SaveMessageTask2(JuziSqliteManager manager, JuziMessage message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        // The id returned by the save is discarded.
        manager.saveMessageReturnId(message);
    }
}
