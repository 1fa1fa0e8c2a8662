/*
 * Runs the database lookup for a message's present as a Callable, with call delegating to
 * loadPresent.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;

import java.util.concurrent.Callable;

/**
 * Looks up the present stored under this message's id, for PresentModel.querySyncInBack.
 */
class PresentLoader implements Callable<PresentModel> {
    final ChatAdapter adapter;
    final JuziMessage message;
    
    PresentLoader(ChatAdapter adapter, JuziMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public PresentModel call() throws Exception {
        return loadPresent();
    }
    
    public PresentModel loadPresent() throws Exception {
        // The default database name is initialised on every load before the query, and the message
        // id is the only key.
        return JuziSqliteManager.initDefaultDbName().getPresentModel(message.getMessageId());
    }
}
