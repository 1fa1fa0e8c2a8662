/*
 * Summarizes a chat room for listing: its id, number, name, owner avatar and three user counts,
 * where refreshCount derives the online count from the chatting and watching counts.
 */
package com.drasatia.talk.entity;

/** 直播间信息概要 */
public class ChatRoomSummeryRes extends BaseEntity {

	private long chatRoomId;
	private long chatRoomNum;
	private String chatRoomName;
	private long chattingUserCount;
	private long watchingUserCount;
	/**
	 * Changed only by its setter or refreshCount; setting the chatting or watching count leaves it
	 * as it was.
	 */
	private long onlineUserCount;
	private String ownerHeaderThumb;

	public long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public long getChatRoomNum() {
		return chatRoomNum;
	}

	public void setChatRoomNum(long chatRoomNum) {
		this.chatRoomNum = chatRoomNum;
	}

	public String getChatRoomName() {
		return chatRoomName;
	}

	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}

	public long getChattingUserCount() {
		return chattingUserCount;
	}

	public void setChattingUserCount(long chattingUserCount) {
		this.chattingUserCount = chattingUserCount;
	}

	public long getWatchingUserCount() {
		return watchingUserCount;
	}

	public void setWatchingUserCount(long watchingUserCount) {
		this.watchingUserCount = watchingUserCount;
	}

	public long getOnlineUserCount() {
		return onlineUserCount;
	}

	public void setOnlineUserCount(long onlineUserCount) {
		this.onlineUserCount = onlineUserCount;
	}

	public String getOwnerHeaderThumb() {
		return ownerHeaderThumb;
	}

	public void setOwnerHeaderThumb(String ownerHeaderThumb) {
		this.ownerHeaderThumb = ownerHeaderThumb;
	}

	/** 计数 */
	public void refreshCount() {
		// Overwrites any value set directly, e.g. 5 chatting plus 12 watching gives 17; the sum is
		// done in long arithmetic.
		this.onlineUserCount = this.chattingUserCount + this.watchingUserCount;
	}

}
