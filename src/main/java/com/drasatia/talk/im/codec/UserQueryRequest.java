/*
 * Requests a user's profile by id: buildRequest wraps the id in a UserIdProto, and the reply is
 * decoded as a UserBasicResponse, which UserBasicRequest.toUserBasic can turn into a UserBasic.
 * The constructors only forward ids to the base handler.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.UserIdProto;
import com.drasatia.talk.im.proto.ImProto.UserBasicResponse;

public class UserQueryRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString data) {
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
	 * If parseFrom throws InvalidProtocolBufferException, the trace is printed and null is
	 * returned, so callers must check for null.
	 */
	public UserBasicResponse parseUserQuery(ByteString data) {
		UserBasicResponse userQueryResponseProto = null;
		try {
			userQueryResponseProto = UserBasicResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return userQueryResponseProto;
	}
	
	
	/**
	 * Same payload as UserIdRequest.buildRequest; only the expected reply type differs.
	 */
	public UserIdProto buildRequest(long userId){
		UserIdProto.Builder builder = UserIdProto.newBuilder();
		builder.setUserId(userId);
		return builder.build();
	}

}
