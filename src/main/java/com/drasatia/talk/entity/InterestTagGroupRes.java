/*
 * Describes an interest tag as a group: its id and name, a recommend flag, a list of user head
 * strings and the tag's member count. It has only plain getters and setters, which store and
 * return values as given.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class InterestTagGroupRes extends BaseEntity {

	private static final long serialVersionUID = 1752505316467733562L;

	private long interestTagId;

	private String interestTagName;
	
	private boolean recommend;
	
	/**
	 * Stays null until set; getUserHead returns the very list passed to setUserHead.
	 */
	private List<String> userHead;
	
	//标签总共有多少人
	private int count;

	public long getInterestTagId() {
		return interestTagId;
	}

	public void setInterestTagId(long interestTagId) {
		this.interestTagId = interestTagId;
	}

	public String getInterestTagName() {
		return interestTagName;
	}

	public void setInterestTagName(String interestTagName) {
		this.interestTagName = interestTagName;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public List<String> getUserHead() {
		return userHead;
	}

	public void setUserHead(List<String> userHead) {
		this.userHead = userHead;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
