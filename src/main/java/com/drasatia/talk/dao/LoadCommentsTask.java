/*
 * Wraps the manager's per-status comment query as a raw Callable; the status id is fixed when the
 * task is built.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatusComment;

import java.util.List;
import java.util.concurrent.Callable;

class LoadCommentsTask implements Callable {
    final JuziSqliteManager manager;
    final long dailyStatusId;

    LoadCommentsTask(JuziSqliteManager dao, long dailyStatusId) {
        this.manager = dao;
        this.dailyStatusId = dailyStatusId;
    }

    @Override
    public Object call() throws Exception {
        return loadComments();
    }

    public List<DailyStatusComment> loadComments() throws Exception {
        // Ordering and filtering are whatever the manager applies.
        return manager.getDailyStatusComments(dailyStatusId);
    }
}
