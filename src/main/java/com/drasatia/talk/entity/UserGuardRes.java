package com.drasatia.talk.entity;

/**
 * One row of a user's guardian list (users/guard/{userId}); offset is the zero-based rank and
 * the paging cursor.
 */
public class UserGuardRes extends BaseEntity {

    private static final long serialVersionUID = 1254702617263893950L;

    private long userId;
    private String nickName;
    private String headerThumb;
    private long guardValue;
    private long offset;
    private boolean member;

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

    public long getGuardValue() {
        return guardValue;
    }

    public long getOffset() {
        return offset;
    }

    public boolean isMember() {
        return member;
    }
}
