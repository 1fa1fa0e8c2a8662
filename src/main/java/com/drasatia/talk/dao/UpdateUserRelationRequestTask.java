package com.drasatia.talk.dao;

import com.drasatia.talk.entity.UserRelationRequest;

/**
 * Runnable that keeps one UserRelationRequest and passes it to the manager's
 * removeUserRelationRequest when run.
 */
class UpdateUserRelationRequestTask implements Runnable {

    final JuziSqliteManager manager;
    final UserRelationRequest request;

    UpdateUserRelationRequestTask(JuziSqliteManager manager, UserRelationRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        manager.removeUserRelationRequest(request);
    }
}
