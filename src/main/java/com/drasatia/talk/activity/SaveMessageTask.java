package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;

/**
 * Background save of a message whose state changed (resend, failed upload). The update is
 * announced, so the chat list redraws the row.
 */
class SaveMessageTask implements Runnable {
    final AbstractChatActivity activity;
    final JuziMessage message;

    SaveMessageTask(AbstractChatActivity activity, JuziMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().updateMessageRecord(message, false);
    }
}
