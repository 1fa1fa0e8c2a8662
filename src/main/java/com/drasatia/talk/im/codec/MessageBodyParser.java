package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.im.proto.model.MessageBodyProto;
import com.drasatia.talk.im.proto.model.MessageProto;
import com.drasatia.talk.im.proto.model.TextRequestProto;

public class MessageBodyParser extends BaseRequestHandler {

	public MessageBodyParser(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	@Override
	public Object parseResponse(g payload) {
		return parse(payload);
	}

	/**
	 * Parse failures are printed and yield null, never an exception.
	 */
	public MessageBodyProto parse(g payload) {

		MessageBodyProto val = null;
		try {
			val = MessageBodyProto.parseFrom(payload);
		} catch (ay e) {
			e.printStackTrace();
		}
		return val;
	}
	
	public static TextRequestProto buildTextRequest(String text) {
		TextRequestProto.Builder builder = TextRequestProto.newBuilder();
		builder.setText(text);
		return builder.build();
	}


	/**
	 * Overwrites only length, remote path and read status on msg.
	 */
	public static void applyMessageFields(JuziMessage msg, MessageProto messageProto) {
		msg.setLength(messageProto.getLength());
		msg.setRemotePath(messageProto.getRemotePath());
		msg.setReadStatus(messageProto.getReadStatus());

		// Type 9 also stores the read status as text in extra JSON, e.g. 2 becomes "2".
		if (messageProto.getType() == 9) {
			msg.setExtraJson(String.valueOf(messageProto.getReadStatus()));
		}
	}

}
