package com.drasatia.talk.dao;

import com.drasatia.talk.entity.FriendRelation;

import java.util.concurrent.Callable;

/**
 * Callable that loads one FriendRelation by primary key so it can be passed to
 * BackgroundExecutor.submitEntity. Calling load directly runs the same query on the current
 * thread.
 */
class LoadFriendRelationTask implements Callable<FriendRelation> {

    final JuziSqliteManager manager;
    final long id;

    LoadFriendRelationTask(JuziSqliteManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public FriendRelation call() throws Exception {
        return load();
    }

    public FriendRelation load() throws Exception {
        // greenDAO's load returns null when no row has this key, so the Future's value can be
        // null.
        return manager.getFriendRelationDao().load(id);
    }
}
