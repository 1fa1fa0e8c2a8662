/*
 * Decodes a user's basic profile reply and copies it into a UserBasic. parseResponse delegates to
 * parseUserBasic, and the static toUserBasic maps a parsed response onto the object UserBasic.get
 * returns for that user id. The constructors only forward ids to the base handler.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.im.proto.ImProto.UserBasicResponse;

public class UserBasicRequest extends BaseRequestHandler {
	
	@Override
	public Object parseResponse(ByteString data) {
		return parseUserBasic(data);
	}

	public UserBasicRequest(int serviceId, int methodId) {
		super(serviceId, methodId);

	}

	public UserBasicRequest(int serviceId, int methodId, long sessionId) {
		super(serviceId, methodId, sessionId);

	}

	public UserBasicRequest(int serviceId, int methodId, long sessionId, long connectKey) {
		super(serviceId, methodId, sessionId, connectKey);

	}
	
	public UserBasicResponse parseUserBasic(ByteString data) {
		UserBasicResponse UserBasicResponse = null;
		try {
			// The local variable shadows the class name, so parseFrom is a static call through a
			// still-null reference, resolved by type without a NullPointerException; on failure
			// null is returned.
			UserBasicResponse = UserBasicResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return UserBasicResponse;
	}

	public static UserBasic toUserBasic(UserBasicResponse response) {
		// The object comes from UserBasic.get rather than a constructor; only the fields set below
		// are overwritten, and a null response throws NullPointerException.
		UserBasic userBasic = UserBasic.get(response.getUserId(), false);
		userBasic.setJuziId(response.getJuziId());
		userBasic.setMember(response.getMember());
		userBasic.setAge(response.getAge());
		userBasic.setBirthday(response.getBirthday());
		userBasic.setChargeRate(response.getChargeRate());
		userBasic.setDescription(response.getDescription());
		userBasic.setDescriptionEdited(response.getDescriptionEdited());
		userBasic.setGender(response.getGender());
		userBasic.setHasRecord(response.getHasRecord());
		userBasic.setHeaderThumb(response.getHeaderThumb());
		userBasic.setHoroscope(response.getHoroscope());
		userBasic.setNickName(response.getNickName());
		userBasic.setRemark(response.getRemark());
		userBasic.setRlVoipAccount(response.getRlVoipAccount());
		userBasic.setStatus(response.getStatus());
		return userBasic;
	}
}
