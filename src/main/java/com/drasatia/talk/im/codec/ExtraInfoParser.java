package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.im.proto.model.ExtraInfoProto;

final class ExtraInfoParser extends BaseRequestHandler {
    ExtraInfoParser(int serviceId, int methodId) {
        super(serviceId, methodId);
    }

    @Override
    public Object parseResponse(g payload) {
        return parse(payload);
    }

    /**
     * Parse failures are printed and yield null, so callers get null rather than an exception.
     */
    public ExtraInfoProto parse(g payload) {

        ExtraInfoProto val = null;
        try {
            val = ExtraInfoProto.parseFrom(payload);
        } catch (ay e) {
            e.printStackTrace();
        }
        return val;
    }

}
