/*
 * Holds two user lists for one chat room, one for users chatting and one for watchers, each stored
 * and returned as given.
 */
package com.drasatia.talk.entity;

import java.util.List;

/** 某群里包含的群友*/
public class ChatRoomMember extends BaseEntity {


	private List<ChatRoomUserRes> chatUserChat;// 直播间正在直播的用户
	/**
	 * Separate from chatUserChat; nothing in this class keeps a user out of both lists.
	 */
	private List<ChatRoomUserRes> chatUserWatch;// 直播间围观的用户

	public List<ChatRoomUserRes> getChatUserChat() {
		return chatUserChat;
	}

	public void setChatUserChat(List<ChatRoomUserRes> chatUserChat) {
		this.chatUserChat = chatUserChat;
	}

	public List<ChatRoomUserRes> getChatUserWatch() {
		return chatUserWatch;
	}

	public void setChatUserWatch(List<ChatRoomUserRes> chatUserWatch) {
		this.chatUserWatch = chatUserWatch;
	}

}
