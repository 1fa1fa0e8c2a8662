/*
 * Looks up a UserRelationRequest by message id in the default database. getByMsgId uses this task
 * as the background path. call delegates to loadUserRelationRequest, so it can run on an executor
 * or inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class UserRelationRequestTask implements Callable<UserRelationRequest> {
    final String msgId;

    UserRelationRequestTask(final String msgId){
        this.msgId = msgId;
    }

    @Override
    public UserRelationRequest call() throws Exception {
        return loadUserRelationRequest();
    }

    public UserRelationRequest loadUserRelationRequest() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getUserRelationRequest(msgId);
    }
}
