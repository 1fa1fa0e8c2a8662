/*
 * Parses a JSON string with Gson into a list of InterestTagGroupRes held in interestTagGroup.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class GroupTags extends BaseEntity {

	/**
	 * Returns null for empty input, and for any parse failure after printing its stack trace,
	 * instead of rethrowing.
	 */
	public static GroupTags parse(String extrasJsonString) {
		if (!ToastUtil.isEmpty(extrasJsonString))
			try {
				return new Gson().fromJson(extrasJsonString, GroupTags.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}

	private static final long serialVersionUID = -7998074441719596618L;

	private List<InterestTagGroupRes> interestTagGroup;

	public List<InterestTagGroupRes> getInterestTagGroup() {
		return interestTagGroup;
	}

	public void setInterestTagGroup(List<InterestTagGroupRes> interestTagGroup) {
		this.interestTagGroup = interestTagGroup;
	}

}
