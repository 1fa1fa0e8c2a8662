package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.drasatia.talk.im.proto.ImProto.DailyStatusDeleteRequestProto;
import com.drasatia.talk.im.proto.ImProto.DeleteStatusResponse;

/**
 * 删除动态 (310/101): the request carries the status id, the answer is a DeleteStatusResponse.
 */
public class DeleteStatusRequest extends BaseRequestHandler<DailyStatusDeleteRequestProto, DeleteStatusResponse> {

	public DeleteStatusRequest(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	/**
	 * Returns null if the bytes do not parse. The error is only printed.
	 */
	@Override
	public DeleteStatusResponse parseResponse(ByteString data) {
		DeleteStatusResponse response = null;
		try {
			response = DeleteStatusResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return response;
	}

	public DailyStatusDeleteRequestProto buildRequest(long dailyStatusId) {
		DailyStatusDeleteRequestProto.Builder builder = DailyStatusDeleteRequestProto.newBuilder();
		builder.setDailyStatusId(dailyStatusId);
		return builder.build();
	}

}
