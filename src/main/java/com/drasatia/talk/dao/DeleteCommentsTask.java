/*
 * Writes the given comments back as they are, in one transaction; this task sets no status, so any
 * delete status must already be on them.
 */
package com.drasatia.talk.dao;

import java.util.List;

class DeleteCommentsTask implements Runnable {

    final JuziSqliteManager manager;
    final List comments;

    DeleteCommentsTask(JuziSqliteManager manager, List comments)
    {
        this.manager = manager;
        this.comments = comments;
    }

    @Override
    public void run() {
        this.manager.getDailyStatusCommentDao().insertOrReplaceInTx(comments);
    }
}
