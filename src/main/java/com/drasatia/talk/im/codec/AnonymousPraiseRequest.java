package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.entity.AnonymousPraiseNotification;
import com.drasatia.talk.im.proto.ImProto.AnonymousPraiseResponse;

public class AnonymousPraiseRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(g data) {
		return parseAnonymousPraise(data);
	}

	public AnonymousPraiseRequest() {
		// The service and method ids are fixed, so there is no constructor that takes them.
		super(320, 102);
	}

	public AnonymousPraiseResponse parseAnonymousPraise(g data) {
		AnonymousPraiseResponse anonymousPraiseResponse = null;
		try {
			// If parseFrom throws ay, the trace is printed and null is returned.
			anonymousPraiseResponse = AnonymousPraiseResponse.parseFrom(data);
		} catch (ay e) {
			e.printStackTrace();
		}
		return anonymousPraiseResponse;
	}
	
	public static AnonymousPraiseNotification toAnonymousPraise(AnonymousPraiseResponse response){
		// Only the guid and sender id are copied. A null response throws NullPointerException.
		AnonymousPraiseNotification res = new AnonymousPraiseNotification();
		res.setGuid(response.getGuid());
		res.setFromUserId(response.getFromUserId());
		return res;
	}

}
