/*
 * Base started Service for the one-shot fetch services. It holds the action names used to start
 * them and a runtime class name kept for logging. It also has empty response callbacks that
 * subclasses override.
 */
package com.drasatia.talk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;

public class ServiceBase extends Service implements ResponseListener {

    public static final String ACTION_GET_RANDOM_HINTS = "com.drasatia.talk.GET_RANDOM_HINTS";// 获取随机提示语
    public static final String ACTION_GET_LOADING_CONFIG = "com.drasatia.talk.GET_LOADING_CONFIG";// 获取loading配置信息

    protected String className = "";

    public static void startAction(Context context, String name) {
        Intent intent = new Intent();
        intent.setAction(name);
        // Limiting the intent to this app's package makes the action resolve only to this app's
        // own services.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void onCreate() {
        // getClass gives the concrete subclass, so logs from shared code name the actual service.
        className = getClass().getName();
        super.onCreate();
    }

    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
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
