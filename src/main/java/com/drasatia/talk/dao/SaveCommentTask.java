/*
 * Runnable that hands one comment and its deleteRemote flag straight to the manager's
 * updateDailyStatusComment; the work and the effect of the flag live there.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatusComment;

class SaveCommentTask implements Runnable {

    final JuziSqliteManager manager;
    final DailyStatusComment comment;
    final boolean deleteRemote;

    SaveCommentTask(JuziSqliteManager dao, DailyStatusComment comment, boolean deleteRemote)
    {
        this.manager = dao;
        this.comment = comment;
        this.deleteRemote = deleteRemote;
    }

    @Override
    public void run() {
        manager.updateDailyStatusComment(comment, deleteRemote);
    }
}
