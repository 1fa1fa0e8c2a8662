package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;
import com.drasatia.talk.entity.notify.ChatRoomNotifyModel;
import com.drasatia.talk.im.proto.ImProto.ChatRoomMembersProto;
import com.drasatia.talk.im.proto.ImProto.ChatRoomNotifyProto;
import com.drasatia.talk.model.DbOperation;

public class ChatRoomConverter {

	/**
	 * Builds one response holding a single member record. dbCurdStatus is passed through
	 * unchanged.
	 */
	public static ChatRoomMembersResp toChatRoomMembersResp(ChatRoomMembersProto chatRoomMembersProto,DbOperation dbCurdStatus){
		ChatRoomMembersResp crm = new ChatRoomMembersResp();
		ChatRoomUserRes crm2 = new ChatRoomUserRes();
		
		
		crm.setChatRoomId(chatRoomMembersProto.getChatRoomId());
		crm.setChatUserType(chatRoomMembersProto.getChatUserType());
		crm.setUserCount(chatRoomMembersProto.getUserCount());
		crm.setDbcurdStatus(dbCurdStatus);
		
		
		// The chat user type is copied to both the response and the member record.
		crm2.setChatUserType(chatRoomMembersProto.getChatUserType());
		crm2.setHeaderThumb(chatRoomMembersProto.getChatRoomMembersModel().getHeaderThumb());
		crm2.setUserId(chatRoomMembersProto.getChatRoomMembersModel().getUserId());
		crm2.setUserName(chatRoomMembersProto.getChatRoomMembersModel().getUserName());
		crm2.setVip(chatRoomMembersProto.getChatRoomMembersModel().getVip());
		crm2.setVoiceValueLevel(chatRoomMembersProto.getChatRoomMembersModel().getVoiceValueLevel());
		crm2.setHeadwearImage(chatRoomMembersProto.getChatRoomMembersModel().getHeadwearImage());
	
		crm.setChatRoomMembersModel(crm2);
		
		return crm;
		
		
	}
	
	public static ChatRoomNotifyModel toChatRoomNotify(ChatRoomNotifyProto c){
		// Only the room id, content and message type are copied.
		ChatRoomNotifyModel n = new ChatRoomNotifyModel();
		n.setChatRoomId(c.getChatRoomId());
		n.setContent(c.getContent());
		n.setMessageType(c.getMessageType());
		return n;
	}
	
}
