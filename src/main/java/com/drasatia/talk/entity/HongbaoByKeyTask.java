/*
 * Looks up a HongbaoRes by string key in the default JuziSqliteManager database. call delegates to
 * loadHongbaoByKey, so the lookup can run on an executor or be called inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class HongbaoByKeyTask implements Callable<HongbaoRes> {
    final String hongbaoKey;

    HongbaoByKeyTask(final String hongbaoKey){
        this.hongbaoKey = hongbaoKey;
    }

    @Override
    public HongbaoRes call() throws Exception {
        return loadHongbaoByKey();
    }

    public HongbaoRes loadHongbaoByKey() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getHongbaoRes(hongbaoKey);
    }
}
