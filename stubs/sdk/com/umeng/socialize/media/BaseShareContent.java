/*
 * Stand-in for Umeng socialize's share contents: what one platform's share carries. Each subclass
 * names its platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    String content;
    String title;
    String targetUrl;
    UMImage image;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
