/*
 * Describes one user in a chat room: id, name, avatar, whether they are chatting or watching,
 * voice level, VIP flag and headwear image, all stored as given.
 */
package com.drasatia.talk.entity;

public class ChatRoomUserRes extends BaseEntity {

	
    /**在直播间的角色（直播中）*/
	public static final int USER_IN_CHAT = 1;
	/**在直播间的角色（围观）*/
	public static final int USER_IN_WATCH = 2;

	private long userId; // 用户唯一标识
	private String userName; // 用户的姓名
	private String headerThumb;// 头像THUMB
	/**
	 * Expected to hold USER_IN_CHAT or USER_IN_WATCH, but the setter accepts any int and the
	 * default is 0.
	 */
	private int chatUserType;// 直播间用户类型: 1:直播中; 2:围观;
	/**
	 * No range is enforced here; the level is stored and returned as is.
	 */
	private int voiceValueLevel;// 直播间用户音量等级
	private boolean vip;
	private String headwearImage;// 头饰

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeaderThumb() {
		return headerThumb;
	}

	public void setHeaderThumb(String headerThumb) {
		this.headerThumb = headerThumb;
	}

	public int getChatUserType() {
		return chatUserType;
	}

	public void setChatUserType(int chatUserType) {
		this.chatUserType = chatUserType;
	}

	public int getVoiceValueLevel() {
		return voiceValueLevel;
	}

	public void setVoiceValueLevel(int voiceValueLevel) {
		this.voiceValueLevel = voiceValueLevel;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getHeadwearImage() {
		return headwearImage;
	}

	public void setHeadwearImage(String headwearImage) {
		this.headwearImage = headwearImage;
	}

}
