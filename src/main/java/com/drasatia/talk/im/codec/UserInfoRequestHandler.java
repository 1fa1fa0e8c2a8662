/*
 * A user-info query uses the SendMessageResponse proto in both directions. The request puts the
 * current user's id in userId and the requested user's id in messageId, and the reply body is
 * parsed back into the same type.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.im.proto.ImProto;

public class UserInfoRequestHandler extends BaseRequestHandler {

    @Override
    public Object parseResponse(ByteString packet) {
        return parseUserInfoResponse(packet);
    }

    public UserInfoRequestHandler(int serviceId, int methodId) {
        super(serviceId, methodId);
    }

    /**
     * Returns null, after printing the stack trace, when the body does not parse.
     */
    public ImProto.SendMessageResponse parseUserInfoResponse(ByteString packet) {
        ImProto.SendMessageResponse re = null;
        try {
            re = ImProto.SendMessageResponse.parseFrom(packet);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return re;
    }

    public ImProto.SendMessageResponse buildUserInfoRequest(String requestUserId) {
        ImProto.SendMessageResponse.Builder request = ImProto.SendMessageResponse.newBuilder();
        request.setUserId(JuziApplication.getUid() + "");
        request.setMessageId(requestUserId);
        return request.build();
    }

}
