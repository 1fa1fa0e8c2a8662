/*
 * Holds the relation between a user and a chat room: the user's role, the notification and
 * private-message switches, an extra string, and optionally the room's basic info.
 * attachChatRoomModel fills that basic info from the local SQLite store, either at once on the
 * calling thread or later through a ChatRoomModelLoader run by BackgroundExecutor.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;

/** 用户与直播间的 聊天相关信息 */
public class ChatRoomRelationModel extends BaseEntity {

	/**
	 * Package-private, unlike the other fields, so classes in this package can read and write it
	 * directly.
	 */
	long chatRoomId;

	private int chatRoomUserType; /* 用户在聊天群的身份 */
	private boolean notificationsSwitch; /* 消息通知开关, true : On; false : Off */
	private boolean privateSwitch; // 私信开关.	true : lock private; false : unlock private.
	private String extra;// 直播间属性

	
	/**
	 * Null until attachChatRoomModel or the setter fills it; also package-private.
	 */
	ChatRoomBasicInfoRes chatRoomModel;

	public ChatRoomRelationModel() {
	}

	public ChatRoomRelationModel(long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public ChatRoomRelationModel(long chatRoomId, int chatRoomUserType,
			boolean notificationsSwitch, boolean privateSwitch, String extra) {
		this.chatRoomId = chatRoomId;
		this.chatRoomUserType = chatRoomUserType;
		this.notificationsSwitch = notificationsSwitch;
		this.privateSwitch = privateSwitch;
		this.extra = extra;
	}

	public long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public int getChatRoomUserType() {
		return chatRoomUserType;
	}

	public void setChatRoomUserType(int chatRoomUserType) {
		this.chatRoomUserType = chatRoomUserType;
	}

	public boolean getNotificationsSwitch() {
		return notificationsSwitch;
	}

	public void setNotificationsSwitch(boolean notificationsSwitch) {
		this.notificationsSwitch = notificationsSwitch;
	}

	public boolean getPrivateSwitch() {
		return privateSwitch;
	}

	public void setPrivateSwitch(boolean privateSwitch) {
		this.privateSwitch = privateSwitch;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public ChatRoomBasicInfoRes getChatRoomModel() {
		return chatRoomModel;
	}

	public void setChatRoomModel(ChatRoomBasicInfoRes chatRoomModel) {
		this.chatRoomModel = chatRoomModel;
	}

	/**
	* 载入关联信息, 聊天组基本信息 
	*/
	public void attachChatRoomModel(boolean lock){
		// With lock set, the load is queued and this method returns at once, so chatRoomModel may
		// still be null or stale right after the call; the loader is given this object to fill.
		if (lock) {
			BackgroundExecutor.getInstance().execute(new ChatRoomModelLoader(this));
		} else {
			// Runs the query on the calling thread and overwrites chatRoomModel; the lookup uses
			// the current chatRoomId, so that id must be set first.
			chatRoomModel = JuziSqliteManager.initDefaultDbName().getChatRoomBasicInfoById(chatRoomId);
		}
	}
}
