package com.drasatia.talk.entity;

/**
 * A user who claimed part of a chat room red envelope.
 */
public class HongbaoMemberRes extends BaseEntity {

    private static final long serialVersionUID = 8147287766394407795L;

    private String userName;
    private String headerThumb;
    /** claim time, epoch milliseconds */
    private long claimTime;
    private double amount;

    public String getUserName() {
        return userName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public long getClaimTime() {
        return claimTime;
    }

    public double getAmount() {
        return amount;
    }
}
