/*
 * Static mappers from chat-room protobuf messages to app models with no shared state. One turns a
 * members update into a ChatRoomMembersResp holding room totals plus a single member record, and
 * the other turns a room notification into a ChatRoomNotifyModel.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;
import com.drasatia.talk.entity.notify.ChatRoomNotifyModel;
import com.drasatia.talk.im.proto.ImProto.ChatRoomMembersProto;
import com.drasatia.talk.im.proto.ImProto.ChatRoomNotifyProto;
import com.drasatia.talk.model.DbOperation;

public class ChatRoomConverter {

	/**
	 * dbCurdStatus is not read from the proto; the caller supplies it and it is stored unchanged
	 * on the result.
	 */
	public static ChatRoomMembersResp toChatRoomMembersResp(ChatRoomMembersProto chatRoomMembersProto,DbOperation dbCurdStatus){
		ChatRoomMembersResp crm = new ChatRoomMembersResp();
		ChatRoomUserRes memberRes = new ChatRoomUserRes();
		
		
		crm.setChatRoomId(chatRoomMembersProto.getChatRoomId());
		crm.setChatUserType(chatRoomMembersProto.getChatUserType());
		crm.setUserCount(chatRoomMembersProto.getUserCount());
		crm.setDbcurdStatus(dbCurdStatus);
		
		
		// The chat user type is copied onto both the response and its nested member, so a freshly
		// converted result carries the same value in both places.
		memberRes.setChatUserType(chatRoomMembersProto.getChatUserType());
		memberRes.setHeaderThumb(chatRoomMembersProto.getChatRoomMembersModel().getHeaderThumb());
		memberRes.setUserId(chatRoomMembersProto.getChatRoomMembersModel().getUserId());
		memberRes.setUserName(chatRoomMembersProto.getChatRoomMembersModel().getUserName());
		memberRes.setVip(chatRoomMembersProto.getChatRoomMembersModel().getVip());
		memberRes.setVoiceValueLevel(chatRoomMembersProto.getChatRoomMembersModel().getVoiceValueLevel());
		memberRes.setHeadwearImage(chatRoomMembersProto.getChatRoomMembersModel().getHeadwearImage());
	
		crm.setChatRoomMembersModel(memberRes);
		
		return crm;
		
		
	}
	
	public static ChatRoomNotifyModel toChatRoomNotify(ChatRoomNotifyProto c){
		ChatRoomNotifyModel n = new ChatRoomNotifyModel();
		n.setChatRoomId(c.getChatRoomId());
		n.setContent(c.getContent());
		n.setMessageType(c.getMessageType());
		return n;
	}
	
}
