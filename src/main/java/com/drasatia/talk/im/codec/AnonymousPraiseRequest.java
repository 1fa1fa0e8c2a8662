/*
 * Decodes the server's anonymous-praise reply and maps it to the app's
 * AnonymousPraiseNotification: parseResponse hands raw bytes to parseAnonymousPraise, whose
 * result, or null on a malformed reply, a caller may pass to toAnonymousPraise.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.entity.AnonymousPraiseNotification;
import com.drasatia.talk.im.proto.ImProto.AnonymousPraiseResponse;

public class AnonymousPraiseRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString data) {
		return parseAnonymousPraise(data);
	}

	public AnonymousPraiseRequest() {
		// Fixed ids 320 and 102 go to the two-argument base constructor, so this handler takes no
		// arguments.
		super(320, 102);
	}

	public AnonymousPraiseResponse parseAnonymousPraise(ByteString data) {
		AnonymousPraiseResponse anonymousPraiseResponse = null;
		try {
			// If parseFrom throws InvalidProtocolBufferException, the trace is printed and null is returned.
			anonymousPraiseResponse = AnonymousPraiseResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return anonymousPraiseResponse;
	}
	
	/**
	 * Copies only the guid and the sender id; a null response from a failed parse throws
	 * NullPointerException here.
	 */
	public static AnonymousPraiseNotification toAnonymousPraise(AnonymousPraiseResponse response){
		AnonymousPraiseNotification res = new AnonymousPraiseNotification();
		res.setGuid(response.getGuid());
		res.setFromUserId(response.getFromUserId());
		return res;
	}

}
