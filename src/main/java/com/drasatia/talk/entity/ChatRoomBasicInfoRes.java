/*
 * Holds a chat room's id, number, name, owner id and an extra string, and tells whether the
 * current user owns the room by comparing the stored owner id with JuziApplication.getUid().
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.JuziApplication;

/** 直播间基本信息 */
public class ChatRoomBasicInfoRes extends BaseEntity {

	private long chatRoomId;
	private long chatRoomNum;
	private String chatRoomName;
	private long ownerUserId;
    private String extra;

	public ChatRoomBasicInfoRes() {
	}

	/**
	 * Sets only the id; number and owner id stay 0 and the strings stay null.
	 */
	public ChatRoomBasicInfoRes(long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public ChatRoomBasicInfoRes(long chatRoomId, long chatRoomNum,
			String chatRoomName, long ownerUserId, String extra) {
		this.chatRoomId = chatRoomId;
		this.chatRoomNum = chatRoomNum;
		this.chatRoomName = chatRoomName;
		this.ownerUserId = ownerUserId;
		this.extra = extra;
	}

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

	public long getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	/**
	 * 判断用户是否是房主
	 */
	public boolean isOwner(){
	    // True only on an exact match of the two ids; with the default owner id of 0 it is true
	    // only if getUid() also yields 0.
	    if(ownerUserId == JuziApplication.getUid()){
	        return true;
	    }
	    return false;
	}
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
