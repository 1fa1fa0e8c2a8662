/*
 * Runnable that, when run, passes its one user to the manager's removeUserBasic.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserBasic;

// 删除用户信息
class UpdateUserBasicTask implements Runnable {
	final JuziSqliteManager service;
	final UserBasic user;

	UpdateUserBasicTask(JuziSqliteManager service, UserBasic user) {
		this.service = service;
		this.user = user;
	}

	@Override
	public void run() {
		service.removeUserBasic(user);
	}

}
