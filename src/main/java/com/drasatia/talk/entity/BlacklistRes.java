/*
 * Holds one blacklist entry: the blocked user's basic profile plus a numeric time and id, each
 * stored and returned unchanged through plain getters and setters.
 */
package com.drasatia.talk.entity;

public class BlacklistRes extends BaseEntity {

	private static final long serialVersionUID = -7768009697543625721L;

	private UserBasic userBasicInfoRes;//用户基本资料
	/**
	 * Zero until set; the class applies no unit or range check to this value.
	 */
	private long blacklistTime;
	private long blacklistId;
	
	
	public UserBasic getUserBasicInfoRes() {
		return userBasicInfoRes;
	}
	public void setUserBasicInfoRes(UserBasic userBasicInfoRes) {
		this.userBasicInfoRes = userBasicInfoRes;
	}
	public long getBlacklistTime() {
		return blacklistTime;
	}
	public void setBlacklistTime(long blacklistTime) {
		this.blacklistTime = blacklistTime;
	}
	public long getBlacklistId() {
		return blacklistId;
	}
	public void setBlacklistId(long blacklistId) {
		this.blacklistId = blacklistId;
	}
	
	
}
