/*
 * Background job that builds a RemoteMsg from a pushed JpushMsg and stores it with saveOrUpdate;
 * JuziPushReceiver passes the push message id as content.
 */
package com.drasatia.talk.receiver;

import com.drasatia.talk.entity.JpushMsg;
import com.drasatia.talk.entity.RemoteMsg;

class PushMessageTask implements Runnable {
    final JuziPushReceiver receiver;
    final String content;
    final JpushMsg message;

    PushMessageTask(JuziPushReceiver receiver, String content, JpushMsg message) {
        this.receiver = receiver;
        this.content = content;
        this.message = message;
    }

    @Override
    public void run() {
        RemoteMsg m = RemoteMsg.parseFromJpushMsg(content, message);
        m.saveOrUpdate();
    }
}
