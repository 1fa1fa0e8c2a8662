/*
 * Runnable that holds a manager and an id, and calls removeFriendByUserId with that id when run.
 */
package com.drasatia.talk.dao;

class DeleteMessageByIdTask implements Runnable {
    final JuziSqliteManager manager;
    final long id;

    DeleteMessageByIdTask(JuziSqliteManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void run() {
        manager.removeFriendByUserId(id);
    }
}
