package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

/**
 * Background task that marks the open conversation read, which also sends the read receipt for
 * its newest unread message.
 */
class MarkReadTask implements Runnable {
    final AbstractChatActivity activity;

    MarkReadTask(AbstractChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().markConversationRead(activity.conversation.getId());
    }
}
