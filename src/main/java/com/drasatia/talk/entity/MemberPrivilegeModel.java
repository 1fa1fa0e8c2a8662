/*
 * Wraps a single MemberPrivilegeRes behind a plain getter and setter; the field stays null until
 * set.
 */
package com.drasatia.talk.entity;

public class MemberPrivilegeModel extends BaseEntity {

    private MemberPrivilegeRes memberPrivilege;

    public MemberPrivilegeRes getMemberPrivilege() {
        return memberPrivilege;
    }

    public void setMemberPrivilege(MemberPrivilegeRes memberPrivilege) {
        this.memberPrivilege = memberPrivilege;
    }
}
