/*
 * Runs on the background executor: it saves the fragment's displayed users to the database, then
 * passes relations built by toFriendRelations for those users to deleteFriendRelations.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.dao.JuziSqliteManager;

/**
 * @desc：存储好友信息
 */
class SaveContactsTask implements Runnable {

	final ContactFragment fragment;

	SaveContactsTask(ContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		//存用户基本信息
		JuziSqliteManager.initDefaultDbName().saveUserBasics(fragment.displayUsers);
		JuziSqliteManager.initDefaultDbName().deleteFriendRelations(ContactFragment.toFriendRelations(fragment.displayUsers));
	}
}
