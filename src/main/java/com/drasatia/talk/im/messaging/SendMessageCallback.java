/*
 * Receives the outcome of a full message send. Only when saveMessage is set does it let IMSender
 * update the status, extras and storage, and it does so before the listener is told. saveOnError
 * is forwarded as the save flag of handleSendError, so a failed message can be kept out of the
 * database while still being marked failed.
 */
package com.drasatia.talk.im.messaging;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.im.codec.MessageConverter;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class SendMessageCallback extends ResponseHandler<MessageConverter, ImProto.MessageProto> {

    final IMSender owner;
    final JuziMessage message;
    final boolean saveMessage;
    final IMSender.SendListener<JuziMessage> listener;
    final boolean saveOnError;


    SendMessageCallback(IMSender owner, MessageConverter request, JuziMessage message, boolean saveMessage,
                        IMSender.SendListener<JuziMessage> listener, boolean saveOnError) {
        super(request);
        this.owner      = owner;
        this.message    = message;
        this.saveMessage= saveMessage;
        this.listener   = listener;
        this.saveOnError= saveOnError;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.MessageProto response) {
        AppManager.log('i', TAG, "onReceiveSuccess-->" + message.getMessageId());
        // Owner handling runs first, so the listener sees the updated status; with saveMessage
        // false, the message reaches the listener unchanged.
        if (saveMessage) {
            owner.handleSendSuccess(message, response);
        }
        if (listener != null) {
            listener.onSuccess(message);
        }
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {
        AppManager.log('w', TAG, "onReceiveError-->" + message.getMessageId());
        if (saveMessage) {
            owner.handleSendError(message, error, saveOnError);
        }
        if (listener != null) {
            listener.onError(message, error);
        }
    }

    @Override
    public void onFailure() {
        AppManager.log('e', TAG, "onFailed-->" + message.getMessageId());
        if (saveMessage) {
            // A failure with no server reply takes the same path as an error, with a null error.
            owner.handleSendError(message, null, saveOnError);
        }
        if (listener != null) {
            listener.onError(message, null);
        }
    }
}
