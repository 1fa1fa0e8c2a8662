/*
 * Holds a banner text, a banner image URL and a list of title-and-image entries for member
 * privileges.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class MemberPrivilegeRes extends BaseEntity {


    private String banner;
    private String bannerUrlImg;

    private ArrayList<MemberPrivilegeTitleAndImg> titleAndImg;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;

    }

    public String getBannerUrlImg() {
        return bannerUrlImg;
    }

    public void setBannerUrlImg(String bannerUrlImg) {
        this.bannerUrlImg = bannerUrlImg;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one that is stored, so items
     * the caller adds are kept in the entity.
     */
    public ArrayList<MemberPrivilegeTitleAndImg> getTitleAndImg() {
        if(titleAndImg == null){
            titleAndImg = new ArrayList<MemberPrivilegeTitleAndImg>();
        }
        return titleAndImg;
    }

    public void setTitleAndImg(ArrayList<MemberPrivilegeTitleAndImg> titleAndImg) {
        this.titleAndImg = titleAndImg;
    }
}
