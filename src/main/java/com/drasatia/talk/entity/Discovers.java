package com.drasatia.talk.entity;

import java.util.List;

/**
 * A page of discovered users (users/online, users/search/interestTagGroup).
 */
public class Discovers extends BaseEntity {

    private static final long serialVersionUID = -4000716207771396036L;

    /** number of online users in the same city */
    private int locationUserCount;
    private List<OnlineUser> users;

    public int getLocationUserCount() {
        return locationUserCount;
    }

    public List<OnlineUser> getUsers() {
        return users;
    }
}
