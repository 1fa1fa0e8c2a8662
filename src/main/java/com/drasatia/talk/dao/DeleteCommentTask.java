/*
 * Deletes a comment softly: the row is kept and rewritten with the delete status, and listeners
 * are told only when notifyChange is set.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.model.DbOperation;

class DeleteCommentTask implements Runnable {
    final JuziSqliteManager manager;
    final DailyStatusComment comment;
    final boolean notifyChange;

    DeleteCommentTask(JuziSqliteManager manager, DailyStatusComment comment, boolean notifyChange)
    {
        this.manager = manager;
        this.comment = comment;
        this.notifyChange = notifyChange;
    }

    @Override
    public void run() {
        // This changes the caller's object as well as the stored row, because the same instance is
        // written and then passed to listeners with DELETE.
        comment.setStatus(DailyStatusComment.STATUS_DELETE);
        this.manager.getDailyStatusCommentDao().insertOrReplace(comment);

        if (notifyChange) {
            this.manager.notifyDailyStatusComment(DbOperation.DELETE, comment);
        }
    }
}
