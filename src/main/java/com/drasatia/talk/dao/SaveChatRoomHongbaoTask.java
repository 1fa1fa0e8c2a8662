/*
 * Runnable that keeps a reference to one ChatRoomHongbaoModel and passes it to the manager's
 * saveChatRoomHongbao when run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.ChatRoomHongbaoModel;

class SaveChatRoomHongbaoTask implements Runnable {

    final JuziSqliteManager manager;
    final ChatRoomHongbaoModel model;

    SaveChatRoomHongbaoTask(JuziSqliteManager manager, ChatRoomHongbaoModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        manager.saveChatRoomHongbao(model);
    }
}
