/*
 * Runnable that passes a reminder and its notifyChange flag to the manager's
 * updateMessageReminder, which does the write and any notifying.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.MessageReminder;

class SaveReminderTask implements Runnable {
    final JuziSqliteManager manager;
    final MessageReminder reminder;
    final boolean notifyChange;
    SaveReminderTask(JuziSqliteManager dao, MessageReminder reminder, boolean notifyChange) {
        this.manager = dao;
        this.reminder = reminder;
        this.notifyChange = notifyChange;
    }

    @Override
    public void run() {
        manager.updateMessageReminder(reminder, notifyChange);
    }
}
