package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.im.proto.ImProto.UserIdProto;

public class UserIdRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(g data) {
		return parseUserId(data);
	}

	public UserIdRequest(int serviceId, int methodId) {
		super(serviceId, methodId);

	}

	public UserIdRequest(int serviceId, int methodId, long sessionId) {
		super(serviceId, methodId, sessionId);

	}

	public UserIdRequest(int serviceId, int methodId, long sessionId, long connectKey) {
		super(serviceId, methodId, sessionId, connectKey);

	}

	/**
	 * The same proto type serves as both request and response. If parseFrom throws ay, null is
	 * returned.
	 */
	public UserIdProto parseUserId(g data) {
		UserIdProto userIdProto = null;
		try {
			userIdProto = UserIdProto.parseFrom(data);
		} catch (ay e) {
			e.printStackTrace();
		}
		return userIdProto;
	}
	
	
	
	public UserIdProto buildRequest(long userId){
		UserIdProto.Builder builder = UserIdProto.newBuilder();
		builder.setUserId(userId);
		return builder.build();
	}

}
