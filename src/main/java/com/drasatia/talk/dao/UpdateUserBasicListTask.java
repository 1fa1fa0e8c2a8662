/*
 * Runnable that, when run, saves the whole user list it was given through the manager's
 * saveUserBasics.
 */
package com.drasatia.talk.dao;

import java.util.List;

class UpdateUserBasicListTask implements Runnable {
	final JuziSqliteManager service;
	final List users;

	UpdateUserBasicListTask(JuziSqliteManager service, List bas) {
		this.service = service;
		this.users = bas;
	}

	@Override
	public void run() {
		service.saveUserBasics(users);
	}

}
