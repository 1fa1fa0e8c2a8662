package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

/**
 * Loads a UserBasic by user id via getUserBasicById. It can run inline or through an executor.
 */
final class UserBasicByIdTask implements Callable<UserBasic> {
    final long userId;

    UserBasicByIdTask(final long userId){
        this.userId = userId;
    }

    @Override
    public UserBasic call() throws Exception {
        return loadUserBasicById();
    }

    public UserBasic loadUserBasicById() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getUserBasicById(userId);
    }
}
