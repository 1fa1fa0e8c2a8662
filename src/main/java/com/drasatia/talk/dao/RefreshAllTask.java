package com.drasatia.talk.dao;

/**
 * Runnable that calls the manager's clearFriendRelations when run.
 */
class RefreshAllTask implements Runnable {

    final JuziSqliteManager manager;

    RefreshAllTask(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.clearFriendRelations();
    }
}
