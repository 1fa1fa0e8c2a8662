/*
 * Holds a detailed view of a chat room: its basic info, counts of users chatting and watching, the
 * notification and private-message switches, and the current user's role code.
 */
package com.drasatia.talk.entity;

/** 直播间详细信息 */
public class ChatRoomDetailInfoRes extends BaseEntity {
	
	/** 在直播间的角色（普通） */
	public static final int CHAT_USER_TYPE_MEMBER = 1;
	/** 在直播间的角色（观众） */
	public static final int CHAT_USER_TYPE_WATCH = 2;
	/** 在直播间的角色（路人） */
    public static final int CHAT_USER_TYPE_PASSER_BY = 3;
	

	/**
	 * Null until set; the getter returns it as stored, so callers reading its fields need a null
	 * check.
	 */
	private ChatRoomBasicInfoRes basicInfo;// 直播间基本信息

	/**
	 * Kept separate from watchingUserCount; this class never sums the two.
	 */
	private int chattingUserCount;// 直播间正在直播间的用户数量
	private int watchingUserCount;// 直播间正在观看的用户数量
	
	private boolean notificationsSwitch;// 消息通知开关
    private boolean privateSwitch;// 私信开关.	true : Yes; false : No.

    /**
     * Expected to match one of the CHAT_USER_TYPE_ constants (1, 2 or 3), but the setter accepts
     * any int and the default is 0.
     */
    private int chatUserType;//当前用户在直播间的角色（1:普通;2:观众;3:路人）

    public int getChattingUserCount() {
		return chattingUserCount;
	}

	public void setChattingUserCount(int chattingUserCount) {
		this.chattingUserCount = chattingUserCount;
	}

	public int getWatchingUserCount() {
		return watchingUserCount;
	}

	public void setWatchingUserCount(int watchingUserCount) {
		this.watchingUserCount = watchingUserCount;
	}

	public ChatRoomBasicInfoRes getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(ChatRoomBasicInfoRes basicInfo) {
		this.basicInfo = basicInfo;
	}

	public boolean isNotificationsSwitch() {
		return notificationsSwitch;
	}

	public void setNotificationsSwitch(boolean notificationsSwitch) {
		this.notificationsSwitch = notificationsSwitch;
	}

	public boolean isPrivateSwitch() {
		return privateSwitch;
	}

	public void setPrivateSwitch(boolean privateSwitch) {
		this.privateSwitch = privateSwitch;
	}

	public int getChatUserType() {
		return chatUserType;
	}

	public void setChatUserType(int chatUserType) {
		this.chatUserType = chatUserType;
	}


}
