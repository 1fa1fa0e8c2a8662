/*
 * Handler for sending a UidMessage carrying this device's id; it passes 0 for the last two
 * base-constructor arguments and decodes no reply, returning null.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto.UidMessage;
import com.drasatia.talk.util.DeviceUtils;

public class UidRequest extends BaseRequestHandler<UidMessage, Object> {

	public UidRequest(int serviceId, int methodId) {
		super(serviceId, methodId, 0L, 0L);
	}

	@Override
	public Object parseResponse(ByteString data) {
		return null;
	}
	
	public static UidMessage buildUidMessage(){
		return UidMessage.newBuilder().setDevice(DeviceUtils.getDeviceId()).build();
	}

}
