package com.drasatia.talk.entity;

/**
 * Wraps a single MemberRes under the members field.
 */
public class VipMemberModel extends BaseEntity{

    private MemberRes members;

    public MemberRes getMembers() {
        return members;
    }

    public void setMembers(MemberRes members) {
        this.members = members;
    }
}
