/*
 * The praise list for one status, with a count and a flag for whether the signed-in user is among
 * the praisers; the constructor derives both from the list, and a null list leaves list null,
 * count 0 and flag false.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.JuziApplication;

import java.util.List;

public class DailyStatusPraiseRes extends BaseEntity {
	private List<DailyPraiseUser> praiseUser;

	private boolean isPraise;
	
	private long praiseCount;

	public DailyStatusPraiseRes(
			List<DailyPraiseUser> praiseUser) {
		if(praiseUser == null) return;
		this.praiseUser = praiseUser;
		this.praiseCount = praiseUser.size();
		for (DailyPraiseUser item : praiseUser) {
			if (item.getUserId() == JuziApplication.getUid()) {
				this.isPraise = true;
				break;
			}else{
				this.isPraise = false;
			}
		}
	}

	public long getPraiseCount() {
		// A present list takes precedence over the stored count, so a value from setPraiseCount is
		// only returned while the list is null.
		return praiseUser != null ? praiseUser.size() : praiseCount;
	}

	public void setPraiseCount(long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public List<DailyPraiseUser> getPraiseUser() {
		return praiseUser;
	}

	public void setPraiseUser(List<DailyPraiseUser> praiseUser) {
		this.praiseUser = praiseUser;
	}

	/**
	 * @return 是否点赞如果该对象无用户信息的话不准确
	 */
	public boolean isPraise() {
		// A true flag is returned without rescanning; a false one is rechecked against the list
		// and set to true on a match.
		if(isPraise)return isPraise;
		if(praiseUser != null) {
			for (DailyPraiseUser item : praiseUser) {
				if (item.getUserId() == JuziApplication.getUid()) {
					this.isPraise = true;
					return isPraise;
				}
			}
		}
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
	
}
