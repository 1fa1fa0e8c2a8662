/*
 * Holds one friend request: the requesting user's UserBasic, a comment, a new-item count, a reply
 * time, an id, and a status code named by the STATUS constants.
 */
package com.drasatia.talk.entity;

public class FriendRequest extends BaseEntity {

	private static final long serialVersionUID = 553404225269126862L;

	/**
	 * Status codes are 0, 1 and 2. The status field defaults to 0, so an unset request reads as
	 * STATUS_UN_CONFIRM.
	 */
	public static final int STATUS_UN_CONFIRM = 0;

	public static final int STATUS_CONFIRM = 1;

	public static final int STATUS_IGNORE = 2;

	private UserBasic userInfo;

	private String comment;

	private int newCount;

	private long newReplyTime;

	private long friendsRequestId;

	private int status;

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public long getNewReplyTime() {
		return newReplyTime;
	}

	/**
	 * The int overload widens its argument to long, so both numeric types can be stored, and the
	 * getter returns long either way.
	 */
	public void setNewReplyTime(int newReplyTime) {
		this.newReplyTime = newReplyTime;
	}

	public void setNewReplyTime(long newReplyTime) {
		this.newReplyTime = newReplyTime;
	}

	public long getFriendsRequestId() {
		return friendsRequestId;
	}

	public void setFriendsRequestId(long friendsRequestId) {
		this.friendsRequestId = friendsRequestId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UserBasic getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBasic userInfo) {
		this.userInfo = userInfo;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
