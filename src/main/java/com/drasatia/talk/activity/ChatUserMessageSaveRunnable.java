/*
 * Passes a text and a time to the default database's setRemarkByUserId, meant to run as a Runnable
 * away from the caller.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

class ChatUserMessageSaveRunnable implements Runnable {

    final String text;

    final long time;

    final ChatUserActivity activity;

    ChatUserMessageSaveRunnable(ChatUserActivity activity, String text, long time) {
        this.activity = activity;
        this.text = text;
        this.time = time;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().setRemarkByUserId(text, time);
    }

}
