/*
 * Runnable that keeps one HongbaoRes and passes it to the manager's updateHongbaoRes when run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.HongbaoRes;

class SaveHongbaoResTask implements Runnable {

    final JuziSqliteManager manager;
    final HongbaoRes res;

    SaveHongbaoResTask(JuziSqliteManager manager, HongbaoRes res) {
        this.manager = manager;
        this.res = res;
    }

    @Override
    public void run() {
        manager.updateHongbaoRes(res);
    }
}
