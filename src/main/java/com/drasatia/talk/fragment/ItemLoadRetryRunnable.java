/*
 * When run, deletes from the default database the friend relations built from the owning
 * fragment's current contacts list.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.dao.JuziSqliteManager;

class ItemLoadRetryRunnable implements Runnable {

  final OfflineContactFragment owner;

  ItemLoadRetryRunnable(OfflineContactFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    JuziSqliteManager.initDefaultDbName().deleteFriendRelations(owner.toFriendRelations(owner.contacts));
  }
}
