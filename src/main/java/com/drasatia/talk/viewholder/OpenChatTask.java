/*
 * Opens a chat screen with the user held by the wrapper. It reuses the stored conversation when
 * the database has one and builds a new one otherwise. Either way, the wrapper's user info is set
 * on it before the activity starts.
 */
package com.drasatia.talk.viewholder;

import android.content.Intent;

import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;

class OpenChatTask implements Runnable {
    /**
     * The owner of this
     */
    final UserActiveBtnWrapper owner;

    OpenChatTask(UserActiveBtnWrapper wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void run() {
        JuziConversation c = JuziSqliteManager.initDefaultDbName().loadConversation(
                String.valueOf(owner.userId), true);
        if (c == null) {
            c = owner.buildConversation();
        }
        // Applied to both found and built conversations, so the chat screen always gets the
        // wrapper's current user info.
        c.setBasic(owner.userBasic);
        Intent i = ChatUserActivity.createIntent(owner.activity, c, 4);
        owner.activity.startActivity(i);
    }

}
