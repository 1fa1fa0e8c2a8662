/*
 * Runs PushDispatcher.dispatch for one push message that no request callback claimed, on the
 * background executor; every exception, protocol parse errors included, is caught and printed so
 * none escapes run.
 */
package com.drasatia.talk.im.manager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.drasatia.talk.im.codec.PushDispatcher;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.RequestMessage;

class MessageTask implements Runnable {
    final IMController manager;
    final ImSession session;
    final RequestMessage message;

    MessageTask(IMController manager, ImSession session, RequestMessage message) {
        this.manager = manager;
        this.session = session;
        this.message = message;
    }

    public void run() {
        try {
            PushDispatcher.dispatch(session, message);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
