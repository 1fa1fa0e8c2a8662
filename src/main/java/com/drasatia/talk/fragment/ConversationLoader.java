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
            // Runs on BackgroundExecutor; the owner's list is refilled on the handler's thread,
            // ahead of the UI refresh that goes through message 1.
            List<JuziConversation> temp = JuziSqliteManager.initDefaultDbName().getGroupedConversations();
            if (temp == null) {
                // A null result still posts a refresh, which hides the loading indicator and keeps
                // the old list.
                owner.presenter.sendEmptyMessage(1);
                return;
            }

            AppManager.log('i', owner.tag, "temp size-->" + temp.size());

            final List<JuziConversation> loaded = temp;
            owner.presenter.post(new Runnable() {
                @Override
                public void run() {
                    if (owner.conversations != null) {
                        owner.conversations.clear();
                        owner.conversations.addAll(loaded);
                    }
                }
            });
            owner.presenter.sendEmptyMessage(1);
        } catch (Exception e) {
            // Exceptions are printed, and a refresh is still posted so the loading indicator hides.
            e.printStackTrace();
            owner.presenter.sendEmptyMessage(1);
        }

    }
}
