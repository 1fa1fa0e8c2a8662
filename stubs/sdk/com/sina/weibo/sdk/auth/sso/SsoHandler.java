/*
 * Stand-in for the Sina Weibo SDK's SsoHandler, a plain local sign-in: neither the Weibo app nor
 * its server is reached. authorize answers the listener on the main thread with a token made up
 * locally, the same for the same app key on every run, valid for 90 days; so there is no activity
 * result to hand back later.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String uid = UUID.nameUUIDFromBytes(("weibo:" + authInfo.getAppKey()).getBytes()).toString().replace("-", "");
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.nameUUIDFromBytes(("token:" + uid).getBytes()).toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(90L * 24 * 3600));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
