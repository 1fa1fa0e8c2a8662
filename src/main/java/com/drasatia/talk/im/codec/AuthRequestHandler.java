/*
 * Builds the login request sent to the IM server; buildLoginRequest is static, so it can be called
 * without creating a handler, and this handler's parseResponse decodes no reply.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.util.DeviceUtils;

public class AuthRequestHandler extends BaseRequestHandler<ImProto.LoginRequestProto, Object> {

	public AuthRequestHandler(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	@Override
	public Object parseResponse(ByteString packet) {
		return null;
	}

	/**
	 * Combines the access token, this device's id and the invite count, which is stored as the
	 * user type. Protobuf string setters reject null, so access_token and the device id must be
	 * non-null, and inviteCount must be non-null too.
	 */
	public static ImProto.LoginRequestProto buildLoginRequest(InviteCount inviteCount, String access_token) {
		ImProto.LoginRequestProto.Builder request = ImProto.LoginRequestProto.newBuilder();
		request.setAccessToken(access_token);
		String imeiCode = DeviceUtils.getDeviceId();
		// The log tag is the class name of whichever handler was constructed last, which need not
		// be this one.
		AppManager.log('d', lastHandlerName, imeiCode);
		request.setDevice(imeiCode);
		request.setUserType(inviteCount.getCount());
		return request.build();
	}

}
