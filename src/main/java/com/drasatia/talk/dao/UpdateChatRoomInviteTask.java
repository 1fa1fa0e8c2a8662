package com.drasatia.talk.dao;

import com.drasatia.talk.entity.ChatRoomInvite;

/**
 * Runnable that keeps one ChatRoomInvite and passes it to the manager's removeChatRoomInvite when
 * run.
 */
class UpdateChatRoomInviteTask implements Runnable {

    final JuziSqliteManager manager;
    final ChatRoomInvite invite;

    UpdateChatRoomInviteTask(JuziSqliteManager manager, ChatRoomInvite invite) {
        this.manager = manager;
        this.invite = invite;
    }

    @Override
    public void run() {
        manager.removeChatRoomInvite(invite);
    }
}
