/*
 * Runnable that, when run, calls the manager's markMessagesSeen once.
 */
package com.drasatia.talk.dao;

class ServiceTask implements Runnable {
	final JuziSqliteManager service;

	ServiceTask(JuziSqliteManager service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.markMessagesSeen();
	}

}
