package com.drasatia.talk.dao;

import com.drasatia.talk.entity.FriendRelation;

/**
 * Runnable that keeps one FriendRelation and a flag, and passes both unchanged to the manager's
 * updateFriendRelation when run.
 */
class SaveFriendRelationTask implements Runnable {

    final JuziSqliteManager manager;
    final FriendRelation relation;
    final boolean flag;

    SaveFriendRelationTask(JuziSqliteManager manager, FriendRelation relation, boolean flag) {
        this.manager = manager;
        this.relation = relation;
        this.flag = flag;
    }

    @Override
    public void run() {
        manager.updateFriendRelation(relation, flag);
    }
}
