/*
 * Mutable wrapper that carries one RequestMessage as an EventBus event; IMController unwraps it on
 * the main thread and routes it by its header.
 */
package com.drasatia.talk.im.events;

import com.drasatia.talk.im.proto.ImProto.RequestMessage;

public class MessageHolder {
    private RequestMessage message;

    public MessageHolder(RequestMessage message){
        this.message = message;
    }

    public RequestMessage getMessage() {
        return message;
    }

    public void setMessage(RequestMessage message) {
        this.message = message;
    }
}
