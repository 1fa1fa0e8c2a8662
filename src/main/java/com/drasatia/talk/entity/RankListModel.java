/*
 * Wraps a list of rank entries; getRankList returns null until setRankList is called.
 */
package com.drasatia.talk.entity;

import java.util.List;

/**
 * @Description:排行列表信息
 * 
 */
public class RankListModel extends BaseEntity {
	private List<RankListRes> rankList;

	public List<RankListRes> getRankList() {
		return rankList;
	}

	public void setRankList(List<RankListRes> rankList) {
		this.rankList = rankList;
	}
	
	
}
