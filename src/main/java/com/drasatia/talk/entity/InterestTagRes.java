/*
 * Holds one interest tag as an id and a name with plain getters and setters, the same pair
 * InterestTagGroupRes carries without the group details.
 */
package com.drasatia.talk.entity;

public class InterestTagRes extends BaseEntity{
	
	private static final long serialVersionUID = -3862319971637461030L;
	
	private long interestTagId;

	private String interestTagName;
	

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

}
