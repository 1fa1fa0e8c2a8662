package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.drasatia.talk.im.proto.ImProto.ChatRoomMessagesRequest;
import com.drasatia.talk.im.proto.ImProto.ChatRoomMessagesResponse;

/**
 * 聊天室消息请求: asks for the messages of one room from an offset; the answer lists them.
 */
public class ChatRoomRequest extends BaseRequestHandler<ChatRoomMessagesRequest, ChatRoomMessagesResponse> {

	public ChatRoomRequest(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	/**
	 * Returns null if the bytes do not parse. The error is only printed.
	 */
	@Override
	public ChatRoomMessagesResponse parseResponse(ByteString data) {
		ChatRoomMessagesResponse response = null;
		try {
			response = ChatRoomMessagesResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return response;
	}

	public static ChatRoomMessagesRequest buildMessage(long chatRoomId, long userId, long offset, boolean loadMore, int count) {
		ChatRoomMessagesRequest.Builder builder = ChatRoomMessagesRequest.newBuilder();
		builder.setChatRoomId(chatRoomId);
		builder.setUserId(userId);
		builder.setOffset(offset);
		builder.setLoadMore(loadMore);
		builder.setCount(count);
		return builder.build();
	}

}
