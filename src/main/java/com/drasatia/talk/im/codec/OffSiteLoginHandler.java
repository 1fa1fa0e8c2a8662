/*
 * Decodes the server's off-site login notice from a packet body and maps it to an OffSiteLogin
 * entity holding the user id and device id.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.entity.notify.OffSiteLogin;
import com.drasatia.talk.im.proto.ImProto;

public class OffSiteLoginHandler extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString packet) {
		return parseLoginResponse(packet);
	}

	public OffSiteLoginHandler(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	/**
	 * Returns null, after printing the stack trace, on a malformed body, so callers must check the
	 * result before passing it to toOffSiteLogin.
	 */
	public ImProto.OffSiteLoginProto parseLoginResponse(ByteString packet) {
		ImProto.OffSiteLoginProto re = null;
		try {
			re = ImProto.OffSiteLoginProto.parseFrom(packet);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return re;
	}

	public static OffSiteLogin toOffSiteLogin(ImProto.OffSiteLoginProto proto) {
		OffSiteLogin offSiteLogin = new OffSiteLogin();
		offSiteLogin.setUserId(proto.getUserId());
		offSiteLogin.setDeviceId(proto.getDeviceId());
		return offSiteLogin;
	}
}
