/*
 * Wraps a local database lookup as a Callable so that a decoration can be fetched off the calling
 * thread; call only delegates to loadDecoration.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.JuziMessage;

import java.util.concurrent.Callable;

/**
 * Looks up the decoration stored under this message's id, for DecorationModel.querySyncInBack.
 */
class DecorationLoader implements Callable<DecorationModel> {
    final ChatAdapter adapter;
    final JuziMessage message;
    
    DecorationLoader(ChatAdapter adapter, JuziMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public DecorationModel call() throws Exception {
        return loadDecoration();
    }
    
    public DecorationModel loadDecoration() throws Exception {
        // The default database name is initialised on every load, and the message id is the only
        // lookup key.
        return JuziSqliteManager.initDefaultDbName().getDecorationModel(message.getMessageId());
    }
}
