/*
 * Groups one ranking's name and description with its list of RankListConfigRes entries. It is a
 * plain holder with getters and setters.
 */
package com.drasatia.talk.entity;

import java.util.List;

/**
 * 某一个榜单的数据及其参数配置列表
 */
public class SuperRankListConfigRes extends BaseEntity {

	private String rankDescription;
	private String superRankListName;
	/**
	 * Null until set, so callers must check before iterating.
	 */
	private List<RankListConfigRes> rankListConfigs;

	public String getRankDescription() {
		return rankDescription;
	}

	public void setRankDescription(String rankDescription) {
		this.rankDescription = rankDescription;
	}

	public String getSuperRankListName() {
		return superRankListName;
	}

	public void setSuperRankListName(String superRankListName) {
		this.superRankListName = superRankListName;
	}

	public List<RankListConfigRes> getRankListConfigs() {
		return rankListConfigs;
	}

	public void setRankListConfigs(List<RankListConfigRes> rankListConfigs) {
		this.rankListConfigs = rankListConfigs;
	}

}
