package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class SearchTags extends BaseEntity {

	private static final long serialVersionUID = 6404096588283295144L;

	private List<String> interestTags;
	
	/**
	 * Returns null when ToastUtil.isEmpty reports the input empty, or when Gson fails, after
	 * printing the stack trace. For example, {"interestTags":["a"]} gives one tag.
	 */
	public static SearchTags parse(String json){
		if(!ToastUtil.isEmpty(json)){
			try {
				return new Gson().fromJson(json, SearchTags.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public List<String> getInterestTags() {
		return interestTags;
	}

	public void setInterestTags(List<String> interestTags) {
		this.interestTags = interestTags;
	}

}
