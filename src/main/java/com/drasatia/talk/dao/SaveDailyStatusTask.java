/*
 * Runnable that, when run, writes its one diary through the manager's updateDailyStatus.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;

class SaveDailyStatusTask implements Runnable {
	final JuziSqliteManager service;
	final DailyStatus status;

	SaveDailyStatusTask(JuziSqliteManager service, DailyStatus status) {
		this.service = service;
		this.status = status;
	}

	@Override
	public void run() {
		service.updateDailyStatus(status);
	}

}
