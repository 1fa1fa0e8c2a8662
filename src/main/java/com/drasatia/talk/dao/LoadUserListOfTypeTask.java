/*
 * Callable that passes its stored int to getFriendUserBasicsByRelation and returns the manager's
 * filtered friend list as an Object.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserBasic;

import java.util.List;
import java.util.concurrent.Callable;

class LoadUserListOfTypeTask implements Callable {
	final JuziSqliteManager service;
	final int type;

	LoadUserListOfTypeTask(JuziSqliteManager service, int type) {

		this.service = service;
		this.type = type;
	}

	@Override
	public Object call() throws Exception {
		return loadUserListOfType();
	}

	public List<UserBasic> loadUserListOfType() throws Exception {
		return service.getFriendUserBasicsByRelation(type);
	}
}
