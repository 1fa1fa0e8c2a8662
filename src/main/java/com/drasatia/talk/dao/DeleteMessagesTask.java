/*
 * Runnable that, when run, hands the list it was built with to the manager's removeDailyStatuses
 * unchanged.
 */
package com.drasatia.talk.dao;

import java.util.List;

class DeleteMessagesTask implements Runnable {
	final JuziSqliteManager service;
	final List items;

	DeleteMessagesTask(JuziSqliteManager service, List items) {
		this.service = service;
		this.items = items;
	}

	@Override
	public void run() {
		service.removeDailyStatuses(items);
	}

}
