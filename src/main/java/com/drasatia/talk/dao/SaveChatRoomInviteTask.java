/*
 * Runnable that keeps one ChatRoomInvite and passes it to the manager's saveChatRoomInvite when
 * run.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.ChatRoomInvite;

class SaveChatRoomInviteTask implements Runnable {

    final JuziSqliteManager manager;
    final ChatRoomInvite invite;

    SaveChatRoomInviteTask(JuziSqliteManager manager, ChatRoomInvite invite) {
        this.manager = manager;
        this.invite = invite;
    }

    @Override
    public void run() {
        manager.saveChatRoomInvite(invite);
    }
}
