package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.dao.DailyStatusDao;

import java.util.List;

/**
 * Queries the daily status DAO for rows still in the STATUS_RELEASE state, rewrites each one to
 * STATUS_FAILE, and then clears the manager's hasUnreadReminder flag.
 */
class ResetReleasingStatusTask implements Runnable {

    final JuziSqliteManager manager;
    ResetReleasingStatusTask(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        // Statuses still marked as being released are marked as failed.
        de.greenrobot.dao.query.QueryBuilder<DailyStatus> builder = manager.getDailyStatusDao().queryBuilder();
        builder.where(DailyStatusDao.Properties.Status.eq(DailyStatus.STATUS_RELEASE));

        List<DailyStatus> statusList = builder.list();
        for (DailyStatus status : statusList) {
            status.setStatus(DailyStatus.STATUS_FAILE);
        }

        // updateInTx writes every changed row in one transaction. An empty list leaves the
        // database untouched.
        manager.getDailyStatusDao().updateInTx(statusList);
        // The flag is cleared whether or not any status was changed.
        manager.hasUnreadReminder = false;
    }
}
