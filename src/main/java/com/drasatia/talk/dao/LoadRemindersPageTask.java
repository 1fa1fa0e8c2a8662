/*
 * Callable that returns one page of message reminders from the manager's getMessageRemindersPaged.
 * Page number, page size and sort direction are fixed at construction so the query can run later
 * on another thread.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.MessageReminder;

import java.util.List;
import java.util.concurrent.Callable;

class LoadRemindersPageTask implements Callable<List<MessageReminder>> {

    final JuziSqliteManager manager;
    final int page;
    final int pageSize;
    final boolean descending;

    LoadRemindersPageTask(JuziSqliteManager manager, int page, int pageSize, boolean descending) {
        this.manager = manager;
        this.page = page;
        this.pageSize = pageSize;
        this.descending = descending;
    }

    @Override
    public List<MessageReminder> call() throws Exception {
        return load();
    }

    /**
     * Runs the query synchronously, for a caller that is already off the main thread and does not
     * need an executor.
     */
    public List<MessageReminder> load() throws Exception {
        return manager.getMessageRemindersPaged(page, pageSize, descending);
    }
}
