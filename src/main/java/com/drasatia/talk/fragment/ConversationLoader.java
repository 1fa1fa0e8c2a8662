package com.drasatia.talk.fragment;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;

import java.util.List;

/**
 * 查询ConversationList
 */
class ConversationLoader implements Runnable {
    final MessageListFragment owner;

    ConversationLoader(MessageListFragment fragment){
        this.owner = fragment;
    }

    @Override
    public void run() {
        try {
            // Runs on BackgroundExecutor and writes the owner's list from that thread. The UI
            // refresh goes through message 1 on the handler.
            List<JuziConversation> temp = JuziSqliteManager.initDefaultDbName().getGroupedConversations();
            if (temp == null) {
                // A null result still posts a refresh, which hides the loading indicator and keeps
                // the old list.
                owner.presenter.sendEmptyMessage(1);
                return;
            }

            AppManager.log('i', owner.tag, "temp size-->" + temp.size());

            if (owner.conversations != null) {
                owner.conversations.clear();
                owner.conversations.addAll(temp);
            }
            owner.presenter.sendEmptyMessage(1);
        } catch (Exception e) {
            // Exceptions are only printed, and no refresh is posted in that case.
            e.printStackTrace();
        }

    }
}
