/*
 * Decodes a push body into a DailyStatusIdProto. PushDispatcher uses it for service 310, method
 * 101 to learn which stored daily status to remove. A malformed body does not throw: the error is
 * printed and null is returned.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.DailyStatusIdProto;

final class DailyStatusIdParser extends BaseRequestHandler {
    DailyStatusIdParser(int serviceId, int methodId) {
        super(serviceId, methodId);
    }

    @Override
    public Object parseResponse(ByteString payload) {
        return parse(payload);
    }

    public DailyStatusIdProto parse(ByteString payload) {

        DailyStatusIdProto val = null;
        try {
            val = DailyStatusIdProto.parseFrom(payload);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return val;
    }

}
