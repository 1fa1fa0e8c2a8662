/*
 * Sends the exit-chat-room request for the stored room id with no activity and no response
 * listener. Nothing reports the request's outcome back to whoever queued this task.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.request.ApiRequests;

class OpenConversationTask implements Runnable {
    final JuziSqliteManager manager;
    final long id;

    OpenConversationTask(JuziSqliteManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void run() {

        ApiRequests.exitChatRoom(id, (BaseActivity) null, (ResponseListener) null);
    }
}
