package com.drasatia.talk.entity;

/**
 * One member privilege shown on the VIP page: a title and its image.
 */
public class MemberPrivilegeTitleAndImg extends BaseEntity {

    private static final long serialVersionUID = 2240376125860432541L;

    private String title;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
