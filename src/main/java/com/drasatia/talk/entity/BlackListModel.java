/*
 * Wraps an ArrayList of BlacklistRes entries in the field blacklist, which stays null until it is
 * set.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class BlackListModel extends BaseEntity {

    private static final long serialVersionUID = -112933084670866472L;
    private ArrayList<BlacklistRes> blacklist;

    public ArrayList<BlacklistRes> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(ArrayList<BlacklistRes> blacklist) {
        this.blacklist = blacklist;
    }

}
