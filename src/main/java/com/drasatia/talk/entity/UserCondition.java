/*
 * Notification carrying a user id and that user's online flag. getType always returns
 * NotifyType.USER_CONDITION.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.entity.notify.BaseNotify;

public class UserCondition extends BaseNotify {

    public UserCondition() {
    }

    /**
     * imCondition keeps its default false when only the id is given.
     */
    public UserCondition(long userId) {
        this.userId = userId;
    }

    public UserCondition(long userId, boolean imCondition) {
        this.userId = userId;
        this.imCondition = imCondition;
    }

    /** 用户id */
    private long userId;

    /** 用户在线情况 */
    private boolean imCondition;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean getImCondition() {
        return imCondition;
    }

    public void setImCondition(boolean imCondition) {
        this.imCondition = imCondition;
    }

    @Override
    public NotifyType getType() {
        return NotifyType.USER_CONDITION;
    }
}
