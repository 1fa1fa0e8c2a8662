package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.im.proto.model.DailyStatusIdProto;

final class DailyStatusIdParser extends BaseRequestHandler {
    DailyStatusIdParser(int serviceId, int methodId) {
        super(serviceId, methodId);
    }

    @Override
    public Object parseResponse(g payload) {
        return parse(payload);
    }

    /**
     * Parse failures are printed and yield null rather than an exception. PushDispatcher uses only
     * the status id field.
     */
    public DailyStatusIdProto parse(g payload) {

        DailyStatusIdProto val = null;
        try {
            val = DailyStatusIdProto.parseFrom(payload);
        } catch (ay e) {
            e.printStackTrace();
        }
        return val;
    }

}
