/*
 * Stand-in for Umeng socialize's SHARE_MEDIA: the platforms the app shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SMS, WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
