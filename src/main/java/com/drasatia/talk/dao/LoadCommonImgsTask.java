/*
 * Wraps the manager's lookup of images by daily status key as a raw Callable, so it can run off
 * the calling thread.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.CommonImg;

import java.util.List;
import java.util.concurrent.Callable;

class LoadCommonImgsTask implements Callable {
    final JuziSqliteManager manager;
    final String dailyStatusKey;

    LoadCommonImgsTask(JuziSqliteManager dao, String dailyStatusKey) {
        this.manager = dao;
        this.dailyStatusKey = dailyStatusKey;
    }

    @Override
    public Object call() throws Exception {
        return loadCommonImgs();
    }

    public List<CommonImg> loadCommonImgs() throws Exception {
        return manager.getCommonImgsByKey(dailyStatusKey);
    }
}
