package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.dao.DailyStatusDao;

import java.util.List;

class ResetReleasingStatusTask implements Runnable {

    final JuziSqliteManager manager;
    ResetReleasingStatusTask(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        // Statuses still marked as being released are marked as failed.
        a.a.a.d.h<DailyStatus> builder = manager.getDailyStatusDao().l();
        builder.a(DailyStatusDao.Properties.status.a(DailyStatus.STATUS_RELEASE));

        List<DailyStatus> statusList = builder.d();
        for (DailyStatus status : statusList) {
            status.setStatus(DailyStatus.STATUS_FAILE);
        }

        // The status changes exist only in memory until this call writes the list back.
        manager.getDailyStatusDao().e(statusList);
        // Cleared on every run, even when no status needed resetting.
        manager.hasUnreadReminder = false;
    }
}
