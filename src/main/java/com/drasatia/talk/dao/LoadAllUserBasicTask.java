/*
 * Callable whose call returns the manager's getFriendUserBasics list as an Object, so a caller of
 * call must cast it to List<UserBasic>.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserBasic;

import java.util.List;
import java.util.concurrent.Callable;

class LoadAllUserBasicTask implements Callable {
	final JuziSqliteManager service;

	LoadAllUserBasicTask(JuziSqliteManager service) {
		this.service = service;
	}

	@Override
	public Object call() throws Exception {
		return loadAllUserBasics();
	}

	public List<UserBasic> loadAllUserBasics() throws Exception {
		return service.getFriendUserBasics();
	}
}
