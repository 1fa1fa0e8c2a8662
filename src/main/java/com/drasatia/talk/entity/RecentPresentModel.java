/*
 * Pairs a list of recent present entries with a separate totalCount. Both are set independently,
 * so totalCount need not equal the list's size.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class RecentPresentModel extends BaseEntity {
	
	private int totalCount;
	
	private List<UserPresentRes> recentPresent;

	public List<UserPresentRes> getRecentPresent() {
		return recentPresent;
	}

	public void setRecentPresent(List<UserPresentRes> recentPresent) {
		this.recentPresent = recentPresent;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
