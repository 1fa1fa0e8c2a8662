/*
 * Wraps the list of UserGuardRes under the key guard. It is null until set.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class UserGuardModel extends BaseEntity {
	private List<UserGuardRes> guard;

	public List<UserGuardRes> getGuard() {
		return guard;
	}

	public void setGuard(List<UserGuardRes> guard) {
		this.guard = guard;
	}

}
