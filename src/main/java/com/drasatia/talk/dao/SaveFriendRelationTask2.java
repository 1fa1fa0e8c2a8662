/*
 * Runnable that, when run, saves one friend relation via the manager's saveFriendRelation, passing
 * along the notify flag it was built with.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.FriendRelation;

class SaveFriendRelationTask2 implements Runnable {
	final JuziSqliteManager service;
	final FriendRelation relation;
	final boolean notify;

	SaveFriendRelationTask2(JuziSqliteManager service,
            FriendRelation relation, boolean notify) {
		this.service = service;
		this.relation = relation;
		this.notify = notify;
	}

	@Override
	public void run() {
		service.saveFriendRelation(relation, notify);
	}

}
