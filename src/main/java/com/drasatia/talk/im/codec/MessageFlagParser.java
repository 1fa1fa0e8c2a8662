package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.im.proto.model.MessageFlagProto;
import com.drasatia.talk.im.proto.model.MessageFlagRequestProto;

public class MessageFlagParser extends BaseRequestHandler {

	public MessageFlagParser(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	@Override
	public Object parseResponse(g payload) {
		return parse(payload);
	}

	public MessageFlagProto parse(g payload) {

		MessageFlagProto val = null;
		try {
			val = MessageFlagProto.parseFrom(payload);
		} catch (ay e) {
			e.printStackTrace();
		}
		return val;
	}


	/**
	 * Packs the flag request; the flag and type values pass through unchanged.
	 */
	public static MessageFlagRequestProto buildMessage(
			final long msgId,
			final long userid,
			final long targetid, boolean flag, int type) {
		MessageFlagRequestProto.Builder builder = MessageFlagRequestProto.newBuilder();
		builder.setUserId(userid);
		builder.setType(type);
		builder.setFlag(flag);
		builder.setTargetId(targetid);
		builder.setMessageId(msgId);
		return builder.build();
	}
}
