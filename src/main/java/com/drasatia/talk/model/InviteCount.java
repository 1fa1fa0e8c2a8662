/*
 * Invite channels keyed by the integer that getCount returns, with -1 for unknown.
 */
package com.drasatia.talk.model;

public enum InviteCount {

	UNKNOW_COUNT(-1), PHONE_COUNT(1), QQ_COUNT(2), WEIBO_COUNT(3), WX_COUNT(4);

	private int count;

	private InviteCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

}
