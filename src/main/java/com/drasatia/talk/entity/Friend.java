/*
 * Parses a JSON string with Gson into two request flags and a list of FriendRequest entries.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class Friend extends BaseEntity {

	private static final long serialVersionUID = -106365589455518096L;

	/**
	 * Returns null for empty input, and for any parse error after printing its stack trace,
	 * instead of throwing.
	 */
	public static Friend parse(String extrasJsonString) {
		if (!ToastUtil.isEmpty(extrasJsonString))
			try {
				return new Gson().fromJson(extrasJsonString, Friend.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * Both flags are primitive booleans, so they read false when the JSON leaves them out.
	 */
	private boolean newRequest;

	private boolean newRequested;

	private List<FriendRequest> users;

	public boolean isNewRequest() {
		return newRequest;
	}

	public void setNewRequest(boolean newRequest) {
		this.newRequest = newRequest;
	}

	public boolean isNewRequested() {
		return newRequested;
	}

	public void setNewRequested(boolean newRequested) {
		this.newRequested = newRequested;
	}

	public List<FriendRequest> getUsers() {
		return users;
	}

	public void setUsers(List<FriendRequest> users) {
		this.users = users;
	}

}
