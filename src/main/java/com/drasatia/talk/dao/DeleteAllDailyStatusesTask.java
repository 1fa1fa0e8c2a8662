/*
 * Marks every diary the manager reports as unsynced with the delete status and writes them back in
 * one transaction, so rows are flagged rather than removed. Listeners then get one daily-status
 * notification carrying no entry.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.dao.DailyStatusDao;
import com.drasatia.talk.model.DbOperation;

import java.util.List;

class DeleteAllDailyStatusesTask implements Runnable {
	final JuziSqliteManager service;

	DeleteAllDailyStatusesTask(JuziSqliteManager service) {
		this.service = service;
	}

	@Override
	public void run() {
		// 删除日记
		List<DailyStatus> toBeDeleteList = service.getUnsyncedDailyStatuses();

		for (DailyStatus status : toBeDeleteList) {
			status.setStatus(DailyStatus.STATUS_DELETE);
		}
		DailyStatusDao dao = service.getDailyStatusDao();
		dao.insertOrReplaceInTx(toBeDeleteList);
		service.notifyDailyStatus(DbOperation.CREATE, null);
	}

}
