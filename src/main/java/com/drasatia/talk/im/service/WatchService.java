/*
 * Keeps IMService alive from a second service. onCreate registers the watch receiver, sets a
 * repeating alarm that fires at once and then every fifteen minutes, and binds IMService. On each
 * watch broadcast or time tick it asks IMService's binder whether a client is bound and rebinds if
 * not. A failed call marks the binder faulted until the next bind, unbind or rebind. When
 * destroyed, the service starts itself again unless a client called stopWatch.
 */
package com.drasatia.talk.im.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.drasatia.talk.im.messaging.LogUtil;

public class WatchService extends BaseService implements ServiceConnection {

    private WatchInterface binder = new WatchServiceBinder(this);

    /**
     * Local stub or proxy for IMService; set on connect and cleared on disconnect or unbind.
     */
    private WatchServiceInterface imServiceWatch;

    /**
     * While set, onWatchIntent logs and skips rebinding.
     */
    private boolean binderFaulted;

    private PendingIntent pendingIntent;

    /**
     * Set by stopWatch and cleared by startWatch, so a stop that a client asks for is not undone
     * by onDestroy.
     */
    boolean stopRequested;

    @Override
    public IBinder onBind(Intent intent) {
        connected = true;
        binderFaulted = false;
        return (IBinder) binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18 it goes to the foreground with id 1, as IMService does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            startForeground(1,
                    new android.app.Notification());
        registerWatchReceiver();
        // WATCHSERVICE_REQUEST_CODE keeps this PendingIntent separate from IMService's alarm on
        // the same action.
        if (pendingIntent == null) {
            Intent intent = new Intent(WATCH_BROADCAST_ACTION);
            pendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), WATCHSERVICE_REQUEST_CODE,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        binderFaulted = false;
        // Both services' alarms send the same action, and each registered watch receiver handles
        // every such broadcast. One alarm therefore runs both services' checks.
        scheduleRepeating(System.currentTimeMillis(), WATCH_INTERVAL, pendingIntent);
        bindServiceOf(IMService.class, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removes this instance's receiver; a restarted instance registers its own in onCreate.
        unregisterWatchReceiver();
        super.onDestroy();
        // Starts a new instance of itself after being destroyed, unless stopWatch asked for it.
        if (!stopRequested)
            startServiceOf(WatchService.class);
    }

    @Override
    protected void onWatchIntent(Context context, Intent intent) {
        super.onWatchIntent(context, intent);
        try {
            // isConnected is an IPC call when IMService lives in another process and can throw.
            // Any exception sets binderFaulted and drops the reference.
            if (!binderFaulted
                    && (imServiceWatch == null || !imServiceWatch.isConnected())) {
                LogUtil.w(TAG, "imService没有运行，重新绑定");
                bindServiceOf(IMService.class, this);
            } else if (binderFaulted) {
                LogUtil.e(TAG, "binder 异常，不处理");
            } else
                LogUtil.i(TAG, "imService正在运行");
        } catch (Exception e) {
            LogUtil.e(TAG, "IPC错误");
            binderFaulted = true;
            imServiceWatch = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.i(TAG, "IMService已连接");
        imServiceWatch = WatchServiceInterface.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        imServiceWatch = null;
        LogUtil.w(TAG,
                String.format("服务%s意外终止", name.getClassName()));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When IMService unbinds from this service, the reference is dropped, so the next tick
        // rebinds IMService.
        imServiceWatch = null;
        binderFaulted = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        binderFaulted = false;
    }

}
