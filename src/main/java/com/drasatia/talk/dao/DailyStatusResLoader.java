/*
 * Builds the same status, image and comment bundles as DailyStatusResAllLoader, but only for the
 * statuses the manager reports as failed; the raw Callable returns the list as Object.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class DailyStatusResLoader implements Callable {

    final JuziSqliteManager manager;

    DailyStatusResLoader(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        return loadDailyStatusRes();
    }

    /**
     * Images are matched by status key and comments by status id; an empty failed list gives an
     * empty result.
     */
    public List<DailyStatusRes> loadDailyStatusRes() throws Exception {
        List<DailyStatusRes> resList = new ArrayList<>();
        List<DailyStatus> dailyStatuses = this.manager.getFailedDailyStatuses();
        for(DailyStatus dailyStatus : dailyStatuses){
            DailyStatusRes res = new DailyStatusRes(dailyStatus,
                    this.manager.getCommonImgsByKey(dailyStatus.getDailyStatusKey()),
                    this.manager.getDailyStatusComments(dailyStatus.getDailyStatusId()));
            resList.add(res);
        }
        return resList;
    }

}
