/*
 * Wraps one CallApplyUsers value as a BaseEntity; the getter and setter pass it through unchanged.
 */
package com.drasatia.talk.entity;

public class CallApplyDetailModel extends BaseEntity {
	private static final long serialVersionUID = 1815763460320276026L;
	private CallApplyUsers users;
	public CallApplyUsers getUsers() {
		return users;
	}
	public void setUsers(CallApplyUsers users) {
		this.users = users;
	}

	
}
