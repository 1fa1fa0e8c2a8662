/*
 * Runnable that, when run, stores one user via the manager's saveUserBasic, forwarding the notify
 * flag given at construction.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserBasic;

class SaveUserBasicTask implements Runnable {
	final JuziSqliteManager service;
	final UserBasic user;
	final boolean notify;

	SaveUserBasicTask(JuziSqliteManager service, UserBasic user,
            boolean notify) {
		this.service = service;
		this.user = user;
		this.notify = notify;
	}

	@Override
	public void run() {
		service.saveUserBasic(user, notify);
	}

}
