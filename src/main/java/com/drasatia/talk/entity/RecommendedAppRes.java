package com.drasatia.talk.entity;

/**
 * A recommended app (system/recommend/apps). Saved to prefs with the app list, so it must stay
 * Serializable.
 */
public class RecommendedAppRes extends BaseEntity {

    private static final long serialVersionUID = -889497575740347386L;

    private String appName;
    private String appIcon;
    private String appDescription;
    private String appHighlights;
    /** an .apk link is downloaded, any other link opens in the web screen */
    private String androidUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppHighlights() {
        return appHighlights;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }
}
