/*
 * Looks up a ChatRoomInvite by invite key in the default JuziSqliteManager database. call
 * delegates to loadChatRoomInvite, so the lookup can run on an executor or be called inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class ChatRoomInviteTask implements Callable<ChatRoomInvite> {
    final String inviteKey;

    ChatRoomInviteTask(final String inviteKey){
        this.inviteKey = inviteKey;
    }

    @Override
    public ChatRoomInvite call() throws Exception {
        return loadChatRoomInvite();
    }

    public ChatRoomInvite loadChatRoomInvite() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getChatRoomInvite(inviteKey);
    }
}
