package com.drasatia.talk.entity;

/**
 * One activity banner: the image to show and the page it opens. Saved to prefs with the banner
 * list, so it must stay Serializable.
 */
public class BannerRes extends BaseEntity {

    private static final long serialVersionUID = -3702390153370389307L;

    private String bannerImgUrl;
    private String bannerUrl;

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
