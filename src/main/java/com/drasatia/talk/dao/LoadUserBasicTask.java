/*
 * Callable that loads one user by primary key through UserBasicDao.load and returns null when no
 * row has that id.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.dao.UserBasicDao;

import java.util.concurrent.Callable;

class LoadUserBasicTask implements Callable {
	final JuziSqliteManager service;
	final long userId;

	LoadUserBasicTask(JuziSqliteManager service, long userId) {

		this.service = service;
		this.userId = userId;
	}

	@Override
	public Object call() throws Exception {
		return loadUserBasic();
	}

	public UserBasic loadUserBasic() throws Exception {
		UserBasicDao userBasicDao = service.getUserBasicDao();
		// load checks the DAO's identity scope first, so an object already cached may be returned
		// without reading the row.
		return userBasicDao.load(userId);
	}
}
