/*
 * Listens for chat message sends. On success it asks the chat adapter for a refresh after
 * ChatAdapter.delay; send errors are ignored.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.im.proto.ImProto;

class MessageSendCallback implements IMSender.SendListener<JuziMessage> {
    final ChatAdapter adapter;
    
    MessageSendCallback(ChatAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onSuccess(JuziMessage message) {
        adapter.sendRefreshDelayed(ChatAdapter.delay);
    }

    @Override
    public void onError(JuziMessage message, ImProto.SendError type) {
    }
}
