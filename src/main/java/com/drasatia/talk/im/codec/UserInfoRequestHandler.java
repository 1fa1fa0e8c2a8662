package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.im.proto.ImProto;

public class UserInfoRequestHandler extends BaseRequestHandler {

    @Override
    public Object parseResponse(g packet) {
        return parseUserInfoResponse(packet);
    }

    public UserInfoRequestHandler(int serviceId, int methodId) {
        super(serviceId, methodId);
    }

    /**
     * Returns null if the bytes do not parse as SendMessageResponse. The error is only printed.
     */
    public ImProto.SendMessageResponse parseUserInfoResponse(g packet) {
        ImProto.SendMessageResponse re = null;
        try {
            re = ImProto.SendMessageResponse.parseFrom(packet);
        } catch (ay e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * The request is built as a SendMessageResponse carrying the current uid as a string and the
     * id being looked up.
     */
    public ImProto.SendMessageResponse buildUserInfoRequest(String requestUserId) {
        ImProto.SendMessageResponse.Builder request = ImProto.SendMessageResponse.newBuilder();
        request.setUserId(JuziApplication.getUid() + "");
        request.setRequestUserId(requestUserId);
        return request.build();
    }

}
