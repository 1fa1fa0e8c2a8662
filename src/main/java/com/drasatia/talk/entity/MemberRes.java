/*
 * Carries whether the user is a member and an expiredDays count, as plain bean fields that default
 * to false and 0.
 */
package com.drasatia.talk.entity;

public class MemberRes extends BaseEntity {


    private boolean members;

    private int expiredDays;

    public boolean isMembers() {
        return members;
    }

    public void setMembers(boolean members) {
        this.members = members;
    }


    public int getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(int expiredDays) {
        this.expiredDays = expiredDays;
    }
}
