/*
 * Wrapper that holds a list of DailyStatusRes under the property dailyStatuses and has no logic of
 * its own.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class DailyStatusResModel extends BaseEntity {
	private ArrayList<DailyStatusRes> dailyStatuses;

	public ArrayList<DailyStatusRes> getDailyStatuses() {
		return dailyStatuses;
	}

	public void setDailyStatuses(ArrayList<DailyStatusRes> dailyStatuses) {
		this.dailyStatuses = dailyStatuses;
	}
}
