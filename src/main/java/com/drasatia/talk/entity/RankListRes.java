/*
 * Holds one rank entry: its position, the user it belongs to, the ranked value and the list type.
 */
package com.drasatia.talk.entity;

/**
 * @Description:排行列表信息
 * 
 */
public class RankListRes extends BaseEntity {

	private long rank;				//排行榜序列号
	private UserBasic userBasicInfoRes;
	
	private int rankValue; 			//排行值
	
	private int rankType;			// 排行榜类型

	/**
	 * Returns the int field widened to long, so any value returned fits in an int.
	 */
	public long getRankType() {
		return rankType;
	}

	public void setRankType(int rankType) {
		this.rankType = rankType;
	}

	public long getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRankValue() {
		return rankValue;
	}

	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}

	public UserBasic getUserBasicInfoRes() {
		return userBasicInfoRes;
	}

	public void setUserBasicInfoRes(UserBasic userBasicInfoRes) {
		this.userBasicInfoRes = userBasicInfoRes;
	}
}
