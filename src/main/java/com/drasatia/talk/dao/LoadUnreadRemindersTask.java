/*
 * Callable that queries the reminder DAO for every reminder whose status equals
 * MessageReminder.STATUS_UNREAD, fit for BackgroundExecutor.submitList. Calling loadUnread
 * directly runs the same query inline.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.dao.MessageReminderDao;

import java.util.List;
import java.util.concurrent.Callable;

class LoadUnreadRemindersTask implements Callable<List<MessageReminder>> {

    final JuziSqliteManager manager;

    LoadUnreadRemindersTask(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public List<MessageReminder> call() throws Exception {
        return loadUnread();
    }

    public List<MessageReminder> loadUnread() throws Exception {

        de.greenrobot.dao.query.QueryBuilder<MessageReminder> builder = manager.getMessageReminderDao().queryBuilder();
        // Only this status filter applies, with no ordering or limit. Every unread reminder is
        // returned in whatever order SQLite yields, and an empty list comes back when none match.
        builder.where(MessageReminderDao.Properties.Status.eq(MessageReminder.STATUS_UNREAD));

        return builder.list();
    }
}
