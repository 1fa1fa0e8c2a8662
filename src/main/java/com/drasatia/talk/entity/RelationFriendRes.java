/*
 * Holds one guardian entry for a user. Only nickName has a setter, so a caller can swap the shown
 * name after the entry is built, while the id, type and guard value stay as the instance was
 * filled.
 */
package com.drasatia.talk.entity;

/**
 * A guardian of a user (users/relationship/{userId}). type 0: 普通守护, 1: 密友, 2: 情侣.
 */
public class RelationFriendRes extends BaseEntity {

    private static final long serialVersionUID = -7851434212853917151L;

    private long userId;
    private String nickName;
    private String headerThumb;
    private int type;
    private long guardValue;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public int getType() {
        return type;
    }

    public long getGuardValue() {
        return guardValue;
    }
}
