package com.drasatia.talk.im.codec;

import com.google.a.ay;
import com.google.a.g;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentRequestProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentResponse;

public class DailyStatusCommentRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(g data) {
		return parseDailyStatusComment(data);
	}

	public DailyStatusCommentRequest(int serviceId, int methodId) {
		super(serviceId, methodId);

	}

	public DailyStatusCommentRequest(int serviceId, int methodId, long sessionId) {
		super(serviceId, methodId, sessionId);

	}

	public DailyStatusCommentRequest(int serviceId, int methodId, long sessionId, long connectKey) {
		super(serviceId, methodId, sessionId, connectKey);

	}

	public DailyStatusCommentResponse parseDailyStatusComment(g data) {
		// The variable name says DailyStatusResponse, but it holds a DailyStatusCommentResponse.
		DailyStatusCommentResponse DailyStatusResponse = null;
		try {
			DailyStatusResponse = DailyStatusCommentResponse.parseFrom(data);
		} catch (ay e) {
			// If parseFrom throws ay, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return DailyStatusResponse;
	}

	/**
	 * All four fields are always set. Zero ids are sent as given.
	 */
	public DailyStatusCommentRequestProto buildRequest(long dailyStatusId, long statusOwnerUserId,long replyToUserId, String content){
		DailyStatusCommentRequestProto.Builder builder = DailyStatusCommentRequestProto.newBuilder();
		builder.setDailyStatusId(dailyStatusId);
		builder.setStatusOwnerUserId(statusOwnerUserId);
		builder.setReplyToUserId(replyToUserId);
		builder.setContent(content);
		return builder.build();
	}
	
	public DailyStatusComment toDailyStatusComment(DailyStatusCommentResponse response){
		DailyStatusCommentProto dsc = response.getComment();
		// The status is always STATUS_NORMAL, whatever the response holds.
		return new DailyStatusComment(dsc.getCommentId(), dsc.getDailyStatusId(), dsc.getFromUserId(), dsc.getReplyToUserId(), dsc.getStatusOwnerUserId(), dsc.getContent(), dsc.getCreatedOn(), DailyStatusComment.STATUS_NORMAL);
	}

}
