/*
 * Background job run for AcceptCallHandler that saves a friend relation for the accepted user,
 * saves the outgoing accept message, and then raises the hasPendingRefresh flag.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;

class AddFriendTask implements Runnable {

	private final UserBasic user;
	private final JuziMessage sender;

	AddFriendTask(UserBasic basic, JuziMessage sender) {
		this.user = basic;
		this.sender = sender;
	}

	@Override
	public void run() {
		JuziSqliteManager.initDefaultDbName().saveFriendRelation(new FriendRelation(user.getUserId()), true);
		JuziSqliteManager.initDefaultDbName().saveMessageReturnId(sender);
		// Set last, so the flag is raised only if both saves returned without throwing.
		JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
	}
	
}
