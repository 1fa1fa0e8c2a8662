/*
 * Loads a DailyStatus through the default database's daily-status DAO, keyed by a
 * MessageReminder's dataKey. call delegates to loadDailyStatus, so it can run on an executor or
 * inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

class DailyStatusTask implements Callable<DailyStatus> {
    final MessageReminder reminder;

    DailyStatusTask(final MessageReminder reminder){
        this.reminder = reminder;
    }

    @Override
    public DailyStatus call() throws Exception {
        return loadDailyStatus();
    }

    public DailyStatus loadDailyStatus() throws Exception {
        // dataKey is read from the reminder when the task runs, not when it is built.
        return JuziSqliteManager.initDefaultDbName().getDailyStatusDao().load(reminder.dataKey);
    }
}
