/*
 * Looks up a HongbaoRes by numeric id in the default JuziSqliteManager database. call delegates to
 * loadHongbaoById, so the lookup can run on an executor or be called inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class HongbaoByIdTask implements Callable<HongbaoRes> {
    final long hongbaoId;

    HongbaoByIdTask(final long hongbaoId){
        this.hongbaoId = hongbaoId;
    }

    @Override
    public HongbaoRes call() throws Exception {
        return loadHongbaoById();
    }

    public HongbaoRes loadHongbaoById() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getHongbaoResById(hongbaoId);
    }
}
