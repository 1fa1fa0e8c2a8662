/*
 * Decodes a push body into a UserIdProto. PushDispatcher uses it for service 310, method 105 to
 * find the user whose stored basic info is re-announced with DbOperation.EXTRA. A malformed body
 * is printed and turned into null instead of being thrown.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.UserIdProto;

final class ExtraInfoParser extends BaseRequestHandler {
    ExtraInfoParser(int serviceId, int methodId) {
        super(serviceId, methodId);
    }

    @Override
    public Object parseResponse(ByteString payload) {
        return parse(payload);
    }

    public UserIdProto parse(ByteString payload) {

        UserIdProto val = null;
        try {
            val = UserIdProto.parseFrom(payload);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return val;
    }

}
