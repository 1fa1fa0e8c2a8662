/*
 * Pairs one BackgroundConfigRes with a flag telling whether that background is in use; the two
 * fields stay null and false until they are set.
 */
package com.drasatia.talk.entity;

public class BackGroundRes extends BaseEntity {

    private BackgroundConfigRes backgroundConfigRes;
    private boolean inuse; // is in used or not, boolean

    public BackgroundConfigRes getBackgroundConfigRes() {
        return backgroundConfigRes;
    }

    public void setBackgroundConfigRes(BackgroundConfigRes backgroundConfigRes) {
        this.backgroundConfigRes = backgroundConfigRes;
    }

    public boolean isInuse() {
        return inuse;
    }

    public void setInuse(boolean inuse) {
        this.inuse = inuse;
    }

}
