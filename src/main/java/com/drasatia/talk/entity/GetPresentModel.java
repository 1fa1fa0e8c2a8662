/*
 * Wraps one UserPresentRes in the field present, with a plain getter and setter.
 */
package com.drasatia.talk.entity;

public class GetPresentModel extends BaseEntity {

    private UserPresentRes present;

    public UserPresentRes getPresent() {
        return present;
    }

    public void setPresent(UserPresentRes present) {
        this.present = present;
    }
}
