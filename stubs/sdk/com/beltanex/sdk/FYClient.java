/*
 * Stand-in for the FY VoIP (飞语) SDK's FYClient, the client's connection to the FY server. There
 * is no FY server: connect accepts any complete account and reports connected; a log upload has
 * nowhere to go and reports not uploaded. Listeners hear on the main thread. The ring and vibrate
 * settings are kept; no sound plays, so the ringback file goes unused.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FYClient {

    private static final FYClient instance = new FYClient();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<FYClientListener> listeners = new CopyOnWriteArrayList<FYClientListener>();

    private volatile boolean connected;
    private String ring;
    private boolean vibratorEnabled;

    public static FYClient instance() {
        return instance;
    }

    public static void addListener(FYClientListener listener) {
        listeners.add(listener);
    }

    public void init(Context context, String channel, boolean debugMode) {
    }

    public void connect(String appId, String appToken, String accountId, String accountPwd) {
        final boolean complete = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appToken)
                && !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountPwd);
        connected = complete;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FYClientListener listener : listeners) {
                    if (complete)
                        listener.onConnectionSuccessful();
                    else
                        listener.onConnectionFailed(new FYError(301001, 0, "account incomplete"));
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void uploadLog(final FYUploadLogListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(false);
            }
        });
    }

    public void setRing(Uri uri) {
        ring = uri == null ? null : uri.toString();
    }

    public String getRing() {
        return ring;
    }

    public void setRingback(String path) {
    }

    public void setVibratorEnabled(boolean enabled) {
        vibratorEnabled = enabled;
    }

    public boolean isVibratorEnabled() {
        return vibratorEnabled;
    }
}
