/*
 * Pairs a visiting user's UserBasic with the visit time as a plain data holder, with no logic
 * beyond getters and setters.
 */
package com.drasatia.talk.entity;

public class UserVisitorRes extends BaseEntity{

    private UserBasic userInfo;
    private long visitTime;

    public UserBasic getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBasic userInfo) {
        this.userInfo = userInfo;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }
}
