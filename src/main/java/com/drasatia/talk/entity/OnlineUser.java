package com.drasatia.talk.entity;

/**
 * One row of the online user list (users/online). onlineListType 2 marks same-city users; a row
 * of type 2 without a user is the "nobody in your city" placeholder.
 */
public class OnlineUser extends BaseEntity {

    private static final long serialVersionUID = 2735095113874925162L;

    private UserBasic user;
    /** paging cursor of this row */
    private long offset;
    private int onlineListType;

    public UserBasic getUser() {
        return user;
    }

    public void setUser(UserBasic user) {
        this.user = user;
    }

    public long getOffset() {
        return offset;
    }

    public int getOnlineListType() {
        return onlineListType;
    }

    public void setOnlineListType(int onlineListType) {
        this.onlineListType = onlineListType;
    }
}
