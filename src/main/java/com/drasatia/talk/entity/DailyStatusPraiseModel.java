/*
 * Wrapper that holds one DailyStatusPraiseRes under the property dailyStatusPraise and has no
 * logic of its own.
 */
package com.drasatia.talk.entity;

public class DailyStatusPraiseModel extends BaseEntity {
    private DailyStatusPraiseRes dailyStatusPraise;

    public DailyStatusPraiseRes getDailyStatusPraise() {
		return dailyStatusPraise;
	}

	public void setDailyStatusPraise(DailyStatusPraiseRes dailyStatusPraise) {
		this.dailyStatusPraise = dailyStatusPraise;
	}
}
