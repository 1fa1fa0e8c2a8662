/*
 * Wraps a user id in a UserIdProto for sending and decodes the reply through parseResponse and
 * parseUserId; the constructors only forward ids to the base handler.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.UserIdProto;

public class UserIdRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString data) {
		// The decoded proto is returned typed as Object, so a caller has to cast it back to
		// UserIdProto.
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
	 * The same proto type serves as both request and response. If parseFrom throws
	 * InvalidProtocolBufferException, null is returned.
	 */
	public UserIdProto parseUserId(ByteString data) {
		UserIdProto userIdProto = null;
		try {
			userIdProto = UserIdProto.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return userIdProto;
	}
	
	
	
	/**
	 * No range check is done: any long, including 0 or a negative id, is sent as given.
	 */
	public UserIdProto buildRequest(long userId){
		UserIdProto.Builder builder = UserIdProto.newBuilder();
		builder.setUserId(userId);
		return builder.build();
	}

}
