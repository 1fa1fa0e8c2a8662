/*
 * Builds comment requests for a daily status and turns the server's reply into a
 * DailyStatusComment. buildRequest fills a DailyStatusCommentRequestProto, parseResponse delegates
 * to parseDailyStatusComment, and toDailyStatusComment unpacks the comment model from a
 * successfully parsed response. The three constructors only forward ids to the base handler.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentRequestProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentResponse;

public class DailyStatusCommentRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString data) {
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

	public DailyStatusCommentResponse parseDailyStatusComment(ByteString data) {
		DailyStatusCommentResponse DailyStatusResponse = null;
		try {
			DailyStatusResponse = DailyStatusCommentResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			// If parseFrom throws InvalidProtocolBufferException, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return DailyStatusResponse;
	}

	/**
	 * Each argument is copied into one proto field; a null content makes the protobuf builder
	 * throw NullPointerException.
	 */
	public DailyStatusCommentRequestProto buildRequest(long dailyStatusId, long statusOwnerUserId,long replyToUserId, String content){
		DailyStatusCommentRequestProto.Builder builder = DailyStatusCommentRequestProto.newBuilder();
		builder.setDailyStatusId(dailyStatusId);
		builder.setToDailyStatusCommentId(statusOwnerUserId);
		builder.setToDailyStatusCommentUserId(replyToUserId);
		builder.setContent(content);
		return builder.build();
	}
	
	/**
	 * Needs a non-null response, since a failed parse yields null. The status is not read from the
	 * proto: each converted comment is given DailyStatusComment.STATUS_NORMAL.
	 */
	public DailyStatusComment toDailyStatusComment(DailyStatusCommentResponse response){
		DailyStatusCommentProto dsc = response.getDailyStatusCommentModel();
		// Arguments are positional, so they must follow the constructor's order: comment id,
		// status id, author, reply-to user, reply-to comment, content, creation time, status.
		return new DailyStatusComment(dsc.getDailyStatusCommentId(), dsc.getDailyStatusId(), dsc.getCommentUserFrom(), dsc.getToDailyStatusCommentUserId(), dsc.getToDailyStatusCommentId(), dsc.getContent(), dsc.getCreatedOn(), DailyStatusComment.STATUS_NORMAL);
	}

}
