/*
 * Describes one background with a numeric id, a name, thumbnail and source references as strings,
 * and a membership flag, all exposed through plain getters and setters. Every field keeps its Java
 * default (0, null or false) until it is set.
 */
package com.drasatia.talk.entity;

public class BackgroundConfigRes extends BaseEntity{
    /**
     * A long id that reads 0 until it is set.
     */
    private long backgroundId;

    private String backgroundName;  // string

    private String backgroundThumb; // 缩略图

    private String backgroundSource; // 风格图

    private boolean memberFlag; // 时候为会员专属 boolean

    public long getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getBackgroundThumb() {
        return backgroundThumb;
    }

    public void setBackgroundThumb(String backgroundThumb) {
        this.backgroundThumb = backgroundThumb;
    }

    public String getBackgroundSource() {
        return backgroundSource;
    }

    public void setBackgroundSource(String backgroundSource) {
        this.backgroundSource = backgroundSource;
    }

    /**
     * Boolean getter uses the is prefix, the JavaBeans form for primitive boolean fields.
     */
    public boolean isMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(boolean memberFlag) {
        this.memberFlag = memberFlag;
    }

}
