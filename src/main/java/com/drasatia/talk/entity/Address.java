package com.drasatia.talk.entity;

/**
 * Province and city of a user, used for the JPush location tags.
 */
public class Address extends BaseEntity {

    private static final long serialVersionUID = -6262740584567385473L;

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
