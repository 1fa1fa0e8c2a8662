/*
 * Saves a list of chat messages to the default database, passing the whole list in one
 * saveMessages call, meant to run as a Runnable.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.List;

class ChatListSaveTask implements Runnable {

    final List list;

    final ChatRoomActivity owner;

    ChatListSaveTask(ChatRoomActivity owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        JuziSqliteManager.initDefaultDbName().saveMessages(list);
    }

}
