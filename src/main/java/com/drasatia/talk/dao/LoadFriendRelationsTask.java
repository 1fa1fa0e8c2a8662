/*
 * Reads every stored friend relation through the DAO's loadAll, with no filter, as a raw Callable
 * for an executor.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.FriendRelation;

import java.util.List;
import java.util.concurrent.Callable;

class LoadFriendRelationsTask implements Callable {
    final JuziSqliteManager manager;

    LoadFriendRelationsTask(JuziSqliteManager dao) {
        this.manager = dao;
    }

    @Override
    public Object call() throws Exception {
        return loadFriendRelations();
    }

    public List<FriendRelation> loadFriendRelations() throws Exception {
        return this.manager.getFriendRelationDao().loadAll();
    }
}
