/*
 * Looks up a JuziMessage by message id in the default JuziSqliteManager database. call delegates
 * to loadMessageById, so the lookup can run on an executor or be called inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class MessageByIdTask implements Callable<JuziMessage> {
    final String messageId;

    MessageByIdTask(final String messageId){
        this.messageId = messageId;
    }

    @Override
    public JuziMessage call() throws Exception {
        return loadMessageById();
    }

    public JuziMessage loadMessageById() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getMessageById(messageId);
    }
}
