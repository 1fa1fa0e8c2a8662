/*
 * Runnable that keeps one DailyPraiseUser and passes it to the manager's saveDailyPraiseUser when
 * run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyPraiseUser;

class SaveDailyPraiseUserTask implements Runnable {

    final JuziSqliteManager manager;
    final DailyPraiseUser praiseUser;

    SaveDailyPraiseUserTask(JuziSqliteManager manager, DailyPraiseUser user) {
        this.manager = manager;
        this.praiseUser = user;
    }

    @Override
    public void run() {

        manager.saveDailyPraiseUser(praiseUser);
    }
}
