/*
 * Runnable that keeps one UserRelationRequest and passes it to the manager's
 * saveUserRelationRequest when run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserRelationRequest;

class SaveUserRelationRequestTask implements Runnable {

    final JuziSqliteManager manager;
    final UserRelationRequest request;

    SaveUserRelationRequestTask(JuziSqliteManager manager, UserRelationRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        manager.saveUserRelationRequest(request);
    }
}
