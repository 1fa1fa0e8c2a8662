/*
 * Attaches a loaded user basic to its message, then calls the adapter's scheduleRefresh with 1000.
 * An error is ignored and leaves the message without a basic.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;

class MessageUserCallback implements BaseEntity.Callback<UserBasic> {
    final ConversationAdapter adapter;
    final JuziMessage message;

    MessageUserCallback(ConversationAdapter adapter, JuziMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onResult(UserBasic basic) {
        message.setBasic(basic);
        adapter.scheduleRefresh(1000);
    }

    @Override
    public void onError(String msg) {
    }
}
