package com.drasatia.talk.dao;

/**
 * Runnable that calls the manager's markAllRemindersRead when run.
 */
class RefreshTask implements Runnable {

    final JuziSqliteManager manager;

    RefreshTask(JuziSqliteManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.markAllRemindersRead();
    }
}
