/*
 * Wraps one list of UserPresentRes entries; the getter returns null until setList is called.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class ReceivePresentModel extends BaseEntity {
	
	private List<UserPresentRes> list;

	public List<UserPresentRes> getList() {
		return list;
	}

	public void setList(List<UserPresentRes> list) {
		this.list = list;
	}
}
