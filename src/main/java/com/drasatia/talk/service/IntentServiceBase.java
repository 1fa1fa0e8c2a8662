/*
 * Base IntentService for the config loader. It records the runtime class name in className on
 * creation for logging, refuses binding, and supplies empty ResponseListener callbacks for
 * subclasses to override.
 */
package com.drasatia.talk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;

public class IntentServiceBase extends IntentService implements ResponseListener {

    // 加载配置信息
    public static final String ACTION_LOAD_CONFIG = "com.drasatia.talk.LOAD_CONFIG";

    protected String className = "";

    public IntentServiceBase(String name) {
        super(name);
    }

    public void onCreate() {
        className = getClass().getName();
        super.onCreate();
    }

    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    /**
     * Does nothing here, so a subclass calling super gets no extra work.
     */
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * 处理请求成功
     */
    public void onSuccess(String response, ApiEndpoint endpoint) {
    }

    /**
     * 处理请求失败
     */
    public void onFailure(String response, ApiEndpoint endpoint) {
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onFailure(String response) {

    }
}
