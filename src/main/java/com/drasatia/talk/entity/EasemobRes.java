/*
 * Read-only Easemob login pair; this class has only getters, so the fields are filled from outside
 * it.
 */
package com.drasatia.talk.entity;

/**
 * The user's Easemob login (customer help chat).
 */
public class EasemobRes extends BaseEntity {

    private static final long serialVersionUID = -2606425829390938931L;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
