package com.drasatia.talk.entity;

/**
 * The user's account with the FY VoIP service.
 */
public class FyAccountRes extends BaseEntity {

    private static final long serialVersionUID = -1049218389567232307L;

    private String fyAccountId;
    private String fyAccountPwd;

    public String getFyAccountId() {
        return fyAccountId;
    }

    public String getFyAccountPwd() {
        return fyAccountPwd;
    }
}
