/*
 * Decodes MessageResponse bodies for the request handler chain and offers two static helpers. One
 * wraps a string into a TextRequestProto. The other copies length, url and status from a
 * MessageProto onto a JuziMessage. parse prints protobuf errors and returns null rather than
 * throwing.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.im.proto.ImProto.MessageResponse;
import com.drasatia.talk.im.proto.ImProto.MessageProto;
import com.drasatia.talk.im.proto.ImProto.TextRequestProto;

public class MessageBodyParser extends BaseRequestHandler {

	public MessageBodyParser(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	@Override
	public Object parseResponse(ByteString payload) {
		return parse(payload);
	}

	public MessageResponse parse(ByteString payload) {

		MessageResponse val = null;
		try {
			val = MessageResponse.parseFrom(payload);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return val;
	}
	
	/**
	 * The given text goes into the messageId field; no other field of the request is set.
	 */
	public static TextRequestProto buildTextRequest(String text) {
		TextRequestProto.Builder builder = TextRequestProto.newBuilder();
		builder.setMessageId(text);
		return builder.build();
	}


	public static void applyMessageFields(JuziMessage msg, MessageProto messageProto) {
		msg.setLength(messageProto.getLength());
		msg.setRemotePath(messageProto.getUrl());
		msg.setReadStatus(messageProto.getStatus());

		// For msgType 9 the status is also stored as its decimal string in the extra JSON field;
		// for example, status 2 gives "2".
		if (messageProto.getMsgType() == 9) {
			msg.setExtraJson(String.valueOf(messageProto.getStatus()));
		}
	}

}
