/*
 * Callable that passes its int type to getFriendUserBasicsByType and returns that list as an
 * Object, leaving all filtering to the manager.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserBasic;

import java.util.List;
import java.util.concurrent.Callable;

class LoadUserListTask implements Callable {
	final JuziSqliteManager service;
	final int type;

	LoadUserListTask(JuziSqliteManager service, int type) {

		this.service = service;
		this.type = type;
	}

	@Override
	public Object call() throws Exception {
		return loadUserList();
	}

	public List<UserBasic> loadUserList() throws Exception {
		return service.getFriendUserBasicsByType(type);
	}
}
