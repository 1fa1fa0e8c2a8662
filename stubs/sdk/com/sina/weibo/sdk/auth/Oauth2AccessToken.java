/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken: the token a sign-in answers with, read
 * from the values "uid", "access_token" and "expires_in" (seconds).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresTime;

    private Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /**
     * Null when the values hold no token or no valid lifetime.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null || TextUtils.isEmpty(values.getString("access_token")))
            return null;
        try {
            long expiresIn = Long.parseLong(values.getString("expires_in"));
            return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
                    System.currentTimeMillis() + expiresIn * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
