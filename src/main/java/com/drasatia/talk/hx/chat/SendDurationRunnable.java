/*
 * Logs, under the ChatAdapter tag, the milliseconds between the start time it was given and the
 * moment it runs.
 */
package com.drasatia.talk.hx.chat;

import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

/**
 * Reports how long a send took, from start to now.
 */
class SendDurationRunnable implements Runnable {
    final ChatAdapter adapter;
    final long start;
    final EMMessage message;

    SendDurationRunnable(ChatAdapter adapter, long start, EMMessage message) {
        this.adapter = adapter;
        this.start = start;
        this.message = message;
    }

    @Override
    public void run() {
        // The end time is read when run executes, not when the send finished.
        EMLog.d("ChatAdapter", "message " + message.getMsgId() + " sent in " + (System.currentTimeMillis() - start) + " ms");
    }
}
