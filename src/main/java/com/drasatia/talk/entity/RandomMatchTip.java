package com.drasatia.talk.entity;

/**
 * A hint shown while waiting for a random match. gender 0 fits every gender.
 */
public class RandomMatchTip extends BaseEntity {

    private static final long serialVersionUID = -1140405981339757129L;

    private String tip;
    private int gender;
    private int mode;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getGender() {
        return gender;
    }

    public int getMode() {
        return mode;
    }
}
