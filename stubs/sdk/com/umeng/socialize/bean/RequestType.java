/*
 * Stand-in for Umeng socialize's RequestType: what a UMSocialService is asked for.
 */
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
