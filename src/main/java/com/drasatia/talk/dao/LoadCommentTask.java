/*
 * Reads one daily status comment by its primary key, as a raw Callable for an executor.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatusComment;

import java.util.concurrent.Callable;

class LoadCommentTask implements Callable {
    final JuziSqliteManager manager;
    final long commentId;

    LoadCommentTask(JuziSqliteManager dao, long commentId) {
        this.manager = dao;
        this.commentId = commentId;
    }

    @Override
    public Object call() throws Exception {
        return loadComment();
    }

    /**
     * The primitive id is boxed to Long for the DAO call.
     */
    public DailyStatusComment loadComment() throws Exception {
        // null comes back when no row has this key.
        return this.manager.getDailyStatusCommentDao().load(Long.valueOf(commentId));
    }
}
