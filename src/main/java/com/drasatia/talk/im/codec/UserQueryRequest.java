package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.im.proto.ImProto.UserQueryRequestProto;
import com.drasatia.talk.im.proto.ImProto.UserQueryResponseProto;

public class UserQueryRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(g data) {
		return parseUserQuery(data);
	}

	public UserQueryRequest(int serviceId, int methodId) {
		super(serviceId, methodId);

	}

	public UserQueryRequest(int serviceId, int methodId, long sessionId) {
		super(serviceId, methodId, sessionId);

	}

	public UserQueryRequest(int serviceId, int methodId, long sessionId, long connectKey) {
		super(serviceId, methodId, sessionId, connectKey);

	}

	/**
	 * If parseFrom throws ay, the trace is printed and null is returned, so callers must check for
	 * null.
	 */
	public UserQueryResponseProto parseUserQuery(g data) {
		UserQueryResponseProto userQueryResponseProto = null;
		try {
			userQueryResponseProto = UserQueryResponseProto.parseFrom(data);
		} catch (ay e) {
			e.printStackTrace();
		}
		return userQueryResponseProto;
	}
	
	
	/**
	 * Only the user id is set.
	 */
	public UserQueryRequestProto buildRequest(long userId){
		UserQueryRequestProto.Builder builder = UserQueryRequestProto.newBuilder();
		builder.setUserId(userId);
		return builder.build();
	}

}
