/*
 * Wraps a single DailyStatusRes in the field dailyStatuses, with only a plain getter and setter.
 */
package com.drasatia.talk.entity;

public class DailyStatusResSingleModel extends BaseEntity {

    private DailyStatusRes dailyStatuses;

    public DailyStatusRes getDailyStatuses() {
        return dailyStatuses;
    }

    public void setDailyStatuses(DailyStatusRes dailyStatuses) {
        this.dailyStatuses = dailyStatuses;
    }
}
