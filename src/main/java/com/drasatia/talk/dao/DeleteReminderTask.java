/*
 * Deletes one message reminder by key through the reminder DAO, then calls the manager's
 * notifyMessageReminder with a DELETE operation.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.model.DbOperation;

class DeleteReminderTask implements Runnable {

    final JuziSqliteManager manager;
    final String key;

    DeleteReminderTask(JuziSqliteManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        manager.getMessageReminderDao().deleteByKey(key);
        // The notification carries null rather than an entity, so receivers learn that a delete
        // happened but not which key.
        manager.notifyMessageReminder(DbOperation.DELETE, (MessageReminder)null);
    }
}
