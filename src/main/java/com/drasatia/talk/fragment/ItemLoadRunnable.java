/*
 * When run, converts the owning fragment's current contacts to friend relations and deletes them
 * from the default database.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.dao.JuziSqliteManager;

class ItemLoadRunnable implements Runnable {

  final OfflineContactFragment owner;

  ItemLoadRunnable(OfflineContactFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    JuziSqliteManager.initDefaultDbName().deleteFriendRelations(owner.toFriendRelations(owner.contacts));
  }
}
