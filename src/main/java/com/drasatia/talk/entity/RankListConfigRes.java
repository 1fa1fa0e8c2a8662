/*
 * Plain holder for one rank list's configuration: name, description, content text and an int type.
 * The accessors read and write the fields with no checks; unset strings stay null and rankType
 * defaults to 0.
 */
package com.drasatia.talk.entity;

public class RankListConfigRes extends BaseEntity{
	private String rankDescription;
	private String rankName;
	private int rankType;
	private String rankContent;
	
	public String getRankDescription() {
		return rankDescription;
	}
	public void setRankDescription(String rankDescription) {
		this.rankDescription = rankDescription;
	}
	public String getRankName() {
		return rankName;
	}
	public void setRankName(String rankName) {
		this.rankName = rankName;
	}
	public int getRankType() {
		return rankType;
	}
	public void setRankType(int rankType) {
		this.rankType = rankType;
	}
	public String getRankContent() {
		return rankContent;
	}
	public void setRankContent(String rankContent) {
		this.rankContent = rankContent;
	}
	
}
