/*
 * Handles the reply to one conversation's user-basic request. Every reply, success or failure,
 * lowers the adapter's shared pendingCount. A parsed, complete basic is attached to the
 * conversation and passed to removeUserBasicAsync on the default database manager.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;

class BasicLoadCallback implements ResponseListener {
    final ConversationAdapter adapter;
    final JuziConversation conversation;

    BasicLoadCallback(ConversationAdapter adapter, JuziConversation conversation) {
        this.adapter = adapter;
        this.conversation = conversation;
    }

    @Override
    public void onSuccess(String value) {
        // The count is lowered before parsing, so a reply whose body fails to parse still counts
        // as finished.
        adapter.pendingCount--;
        UserBasic userBasic = UserBasic.parse(value, UserBasic.class);
        if (userBasic != null && userBasic.isComplete()) {
            conversation.setBasic(userBasic);
            JuziSqliteManager.initDefaultDbName().removeUserBasicAsync(userBasic);
            // With three requests out, only the reply that brings the count to 0 redraws the list,
            // so it refreshes once instead of three times.
            if (adapter.pendingCount == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String value, ApiEndpoint api) {
    }

    @Override
    public void onFailure(String error) {
        adapter.pendingCount--;
    }

    @Override
    public void onFailure(String error, ApiEndpoint api) {
    }
}
