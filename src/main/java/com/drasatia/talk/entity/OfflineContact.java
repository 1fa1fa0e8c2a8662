/*
 * Pairs a contact's UserBasic profile with an online time and a friend flag; sorting delegates to
 * the profile's sort key.
 */
package com.drasatia.talk.entity;

public class OfflineContact extends BaseEntity {

    private static final long serialVersionUID = -5902708725662875237L;

    private UserBasic userBasicInfoRes;
    private long onlineTime;
    private boolean friendFlag;

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setFriendFlag(boolean friendFlag) {
        this.friendFlag = friendFlag;
    }

    public UserBasic getUserBasicInfoRes() {
        return userBasicInfoRes;
    }

    public void setUserBasicInfoRes(UserBasic contactBasic) {
        this.userBasicInfoRes = contactBasic;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public boolean isFriendFlag() {
        return friendFlag;
    }

    /**
     * Takes the sort key from userBasicInfoRes, so that field must be set before this entity is
     * sorted.
     */
    @Override
    public Object getSortKey() {
        return userBasicInfoRes.getSortKey();
    }

}
