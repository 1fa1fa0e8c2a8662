/*
 * Decodes MessageFlagRequestProto bodies, printing protobuf errors and returning null. It also
 * builds the same message type for sending, so one proto serves as both the outgoing request and
 * the decoded form.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.MessageFlagRequestProto;

public class MessageFlagParser extends BaseRequestHandler {

	public MessageFlagParser(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	@Override
	public Object parseResponse(ByteString payload) {
		return parse(payload);
	}

	public MessageFlagRequestProto parse(ByteString payload) {

		MessageFlagRequestProto val = null;
		try {
			val = MessageFlagRequestProto.parseFrom(payload);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return val;
	}


	/**
	 * Copies all five arguments unchanged: msgId becomes messageId, userid becomes userId and
	 * targetid becomes targetId.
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
