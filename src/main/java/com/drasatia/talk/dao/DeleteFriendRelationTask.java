/*
 * Runnable that, when run, passes one friend relation and the notify flag to the manager's
 * deleteFriendRelation, which does the removal work.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.FriendRelation;

class DeleteFriendRelationTask implements Runnable {
	final JuziSqliteManager service;
	final FriendRelation relation;
	final boolean notify;

	DeleteFriendRelationTask(JuziSqliteManager service,
            FriendRelation relation, boolean notify) {
		this.service = service;
		this.relation = relation;
		this.notify = notify;
	}

	@Override
	public void run() {
		service.deleteFriendRelation(relation, notify);
	}

}
