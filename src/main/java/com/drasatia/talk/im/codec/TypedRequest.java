/*
 * Base handler typed to PacketHeader whose parseResponse returns null for any input, so it decodes
 * no reply body.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.PacketHeader;

public class TypedRequest extends BaseRequestHandler<PacketHeader, Object> {

	public TypedRequest(int serviceId, int methodId, long sessionId, String connectKey) {
		super(serviceId, methodId, sessionId, connectKey);
	}

	@Override
	public Object parseResponse(ByteString data) {
		return null;
	}

}
