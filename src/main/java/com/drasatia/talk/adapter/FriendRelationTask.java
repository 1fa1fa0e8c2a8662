/*
 * Saves one friend relation to the default SQLite database. FriendTopCallback submits this task to
 * BackgroundExecutor after a pin change succeeds.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.FriendRelation;

class FriendRelationTask implements Runnable {

    final FriendTopCallback parent;

    final FriendRelation relation;

    FriendRelationTask(FriendTopCallback parent, FriendRelation relation) {
        super();
        this.parent = parent;
        this.relation = relation;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().addFriendRelation(relation);
    }
}
