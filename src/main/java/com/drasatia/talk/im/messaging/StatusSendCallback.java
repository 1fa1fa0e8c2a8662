/*
 * Completes a send that transmitted only the message id. On success the server's private message
 * is copied into the caller's existing message object. That object is then stored asynchronously
 * and passed to the listener.
 */
package com.drasatia.talk.im.messaging;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.im.codec.MessageBodyParser;
import com.drasatia.talk.im.codec.MessageConverter;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class StatusSendCallback extends ResponseHandler<MessageBodyParser, ImProto.MessageResponse> {

    final IMSender owner;
    final JuziMessage message;
    final boolean saveMessage;
    final IMSender.SendListener<JuziMessage> listener;


    StatusSendCallback(IMSender owner, MessageBodyParser request, JuziMessage message, boolean saveMessage, IMSender.SendListener<JuziMessage> listener) {
        super(request);
        this.owner = owner;
        this.message = message;
        this.saveMessage = saveMessage;
        this.listener = listener;
    }


    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.MessageResponse response) {
        AppManager.log('i', TAG, "onReceiveSuccess-->" + message.getMessageId());

        ImProto.MessageProto msg = response.getPrivateMessage();
        // The message is updated in place, so every holder of the same reference sees the server
        // fields.
        MessageConverter.applyMessageProto(message, msg, true);

        JuziSqliteManager.initDefaultDbName().saveMessageAsync(message, saveMessage);

        if (listener != null) {
            listener.onSuccess(message);
        }
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {
        AppManager.log('w', TAG, "onReceiveError-->" + message.getMessageId());
        // Errors leave the message and the database untouched, and the listener gets null instead
        // of the message. A caller that needs to know which send failed has to use its own
        // reference.
        if (listener != null) {
            listener.onError(null, error);
        }
    }

    @Override
    public void onFailure() {
        AppManager.log('w', TAG, "onFailed-->" + message.getMessageId());
        if (listener != null) {
            listener.onError(null, null);
        }
    }
}
