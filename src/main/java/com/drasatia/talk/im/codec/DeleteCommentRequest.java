package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentDeleteRequestProto;
import com.drasatia.talk.im.proto.ImProto.DeleteCommentResponse;

/**
 * 删除评论 (310/104): the request carries the comment id, the answer is a DeleteCommentResponse.
 */
public class DeleteCommentRequest extends BaseRequestHandler<DailyStatusCommentDeleteRequestProto, DeleteCommentResponse> {

	public DeleteCommentRequest(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	/**
	 * Returns null if the bytes do not parse. The error is only printed.
	 */
	@Override
	public DeleteCommentResponse parseResponse(ByteString data) {
		DeleteCommentResponse response = null;
		try {
			response = DeleteCommentResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return response;
	}

	public DailyStatusCommentDeleteRequestProto buildRequest(long dailyStatusCommentId) {
		DailyStatusCommentDeleteRequestProto.Builder builder = DailyStatusCommentDeleteRequestProto.newBuilder();
		builder.setDailyStatusCommentId(dailyStatusCommentId);
		return builder.build();
	}

}
