/*
 * Handles the reply to a request that carried only a message id. On success it builds a new
 * message from the server's private message, stores it asynchronously and passes it to the
 * listener. On error or failure it only logs and informs the listener.
 */
package com.drasatia.talk.im.messaging;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.im.codec.MessageBodyParser;
import com.drasatia.talk.im.codec.MessageConverter;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class MessageIdSendCallback extends ResponseHandler<MessageBodyParser, ImProto.MessageResponse> {

    final IMSender owner;
    final String messageId;
    final boolean saveMessage;
    final IMSender.SendListener<JuziMessage> listener;


    MessageIdSendCallback(IMSender owner, MessageBodyParser request, String messageId, boolean saveMessage, IMSender.SendListener<JuziMessage> listener) {
        super(request);
        this.owner = owner;
        this.messageId = messageId;
        this.saveMessage = saveMessage;
        this.listener = listener;
    }


    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.MessageResponse response) {
        AppManager.log('i', TAG, "onReceiveSuccess-->" + messageId);

        JuziMessage msg = MessageConverter.fromMessageProto(response.getPrivateMessage(), true);

        // saveMessage is handed to saveMessageAsync rather than deciding here whether the call is
        // made.
        JuziSqliteManager.initDefaultDbName().saveMessageAsync(msg, saveMessage);

        if (listener != null) {
            listener.onSuccess(msg);
        }
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {
        AppManager.log('w', TAG, "onReceiveError-->" + messageId);
        if (listener != null) {
            // No local message exists to report, so the listener gets null here; on failure the
            // error is null as well.
            listener.onError(null, error);
        }
    }

    @Override
    public void onFailure() {
        AppManager.log('w', TAG, "onFailed-->" + messageId);
        if (listener != null) {
            listener.onError(null, null);
        }
    }
}
