/*
 * Runnable that keeps a JuziMessage, its BaseMsgExtra and a flag, and hands all three together to
 * the manager's saveMessageInternal when run. Message and extra go to the manager in one call
 * rather than as separate tasks.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.BaseMsgExtra;
import com.drasatia.talk.entity.JuziMessage;

class SaveMessageWithExtraTask implements Runnable {

    final JuziSqliteManager manager;
    final JuziMessage message;
    final BaseMsgExtra extra;
    final boolean flag;

    SaveMessageWithExtraTask(JuziSqliteManager manager, JuziMessage message, BaseMsgExtra extra, boolean flag) {
        this.manager = manager;
        this.message = message;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public void run() {
        manager.saveMessageInternal(message, extra, flag);
    }
}
