/*
 * Stand-in for Umeng socialize's UMSsoHandler: one platform's sign-in and share handler. No
 * platform app or server is reached: a sign-in is answered at once with an account made up
 * locally, the same for the same platform and app id on every run (uid and access_token), so
 * there is no activity result to hand back later.
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.UUID;

public abstract class UMSsoHandler {

    private final String appId;

    protected UMSsoHandler(String appId) {
        this.appId = appId;
    }

    public abstract SHARE_MEDIA getPlatform();

    /**
     * The request code an activity result of this handler would come back with.
     */
    public int getRequestCode() {
        return 5650 + getPlatform().ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.register(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The values a completed sign-in answers with.
     */
    public Bundle authorize() {
        String uid = UUID.nameUUIDFromBytes((getPlatform() + ":" + appId).getBytes()).toString().replace("-", "");
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.nameUUIDFromBytes(("token:" + uid).getBytes()).toString().replace("-", ""));
        return values;
    }
}
