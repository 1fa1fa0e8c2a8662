/*
 * Holds one list of super rank configuration entries; the getter returns null until the list is
 * set.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class RankListConfigModel extends BaseEntity{

	private List<SuperRankListConfigRes> superRankList;

	public List<SuperRankListConfigRes> getSuperRankList() {
		return superRankList;
	}

	public void setSuperRankList(List<SuperRankListConfigRes> superRankList) {
		this.superRankList = superRankList;
	}
}
