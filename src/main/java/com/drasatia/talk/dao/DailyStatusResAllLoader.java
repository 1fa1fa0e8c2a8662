/*
 * Builds the full view of each released daily status on whatever thread runs the task: the status,
 * its images looked up by status key, and its comments looked up by status id, all read through
 * the manager. The raw Callable returns the list as Object.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class DailyStatusResAllLoader implements Callable {

    final JuziSqliteManager manager;

    DailyStatusResAllLoader(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        return loadDailyStatusResAll();
    }

    /**
     * Makes one image query and one comment query per status, so ten statuses cost twenty-one
     * reads; no statuses give an empty list.
     */
    public List<DailyStatusRes> loadDailyStatusResAll() throws Exception {
        List<DailyStatusRes> resList = new ArrayList<>();
        List<DailyStatus> dailyStatuses = this.manager.getReleasedDailyStatuses();
        for(DailyStatus dailyStatus : dailyStatuses){
            DailyStatusRes res = new DailyStatusRes(dailyStatus,
                    this.manager.getCommonImgsByKey(dailyStatus.getDailyStatusKey()),
                    this.manager.getDailyStatusComments(dailyStatus.getDailyStatusId()));
            resList.add(res);
        }
        return resList;
    }
}
