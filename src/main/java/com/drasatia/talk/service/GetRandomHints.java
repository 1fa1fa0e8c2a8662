/*
 * Fetches the anonymous match hints once per creation and stores the parsed result under
 * preference key random_match_hints. It stops itself after the response, whether the request
 * succeeded or failed.
 */
package com.drasatia.talk.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.AnonymousHints;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

/**
 * 更新匹配提示语
 */
public class GetRandomHints extends ServiceBase {

    private static final String TAG = "com.drasatia.talk.service.GetRandomHints";

    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public void onCreate() {
        AppManager.log('i', TAG, "获取随机提示语服务创建");
        // The request is issued from onCreate, so each creation of the service triggers one fetch;
        // onStartCommand only logs.
        requestHints();
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        AppManager.log('i', TAG, "获取随机提示语服务启动");
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        AppManager.log('i', TAG, "获取随机提示语服务关闭");
        super.onDestroy();
    }

    /**
     * 请求提示信息
     */
    private void requestHints() {
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.SYSTEM_ANONYMOUS_HINTS.getPath(), null, new SynchronousResponseHandler(null, this, ApiEndpoint.SYSTEM_ANONYMOUS_HINTS));
    }

    public void onSuccess(String response, ApiEndpoint endpoint) {
        // super.onSuccess is not called here; the base method is empty anyway.
        switch (endpoint) {
            case SYSTEM_ANONYMOUS_HINTS:
                // Whatever parse returns is stored without a null check, replacing the previous
                // hints.
                saveHints(AnonymousHints.parse(response));
                stopSelf();
                break;
        }
    }

    public void onFailure(String response, ApiEndpoint endpoint) {
        // Any failure stops the service regardless of endpoint, leaving the stored hints
        // unchanged.
        stopSelf();
    }

    /**
     * 缓存提示语
     */
    private void saveHints(AnonymousHints hints) {
        // The same preference file the loading-image and config services write to.
        SharedPreferences imPrefs = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();
        PrefsObjectStore.putObject(hints, imPrefs, "random_match_hints");
    }

}
