package com.drasatia.talk.entity;

/**
 * Visitor counts of the signed-in user (userVisitors/summary): new visitors since the last look,
 * and earlier ones.
 */
public class RecentVisitors extends BaseEntity {

    private static final long serialVersionUID = 6052473711410093616L;

    private int newCount;
    private int oldCount;

    public int getNewCount() {
        return newCount;
    }

    public int getOldCount() {
        return oldCount;
    }
}
