/*
 * Shared base for the two cooperating background services. It tracks in connected whether a client
 * is bound. It registers a receiver that forwards watch broadcasts and the per-minute time tick to
 * onWatchIntent, and it registers the global notify receiver on the local broadcast manager. It
 * schedules repeating RTC_WAKEUP alarms and starts, stops or binds sibling service classes through
 * the application context. Subclasses call the register methods from their own lifecycle and
 * override onWatchIntent for their periodic check; each register call needs a matching unregister
 * call.
 */
package com.drasatia.talk.im.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.support.v4.content.LocalBroadcastManager;

import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.messaging.WakeLockUtil;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;

public abstract class BaseService extends Service {

    /**
     * Extra key and values for bind intents; bindServiceOf always sends TYPE_REMOTE, which is 1.
     */
    public static final String BINDER_TYPE_KEY = "binderType";
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_REMOTE = TYPE_LOCAL + 1;

    /**
     * The two request codes differ, so the two services' PendingIntents stay distinct even though
     * both wrap the same action. FLAG_UPDATE_CURRENT in one therefore does not touch the other.
     */
    protected static final int IMSERVICE_REQUEST_CODE = 100;
    protected static final int WATCHSERVICE_REQUEST_CODE = IMSERVICE_REQUEST_CODE + 1;
    protected static final String WATCH_BROADCAST_ACTION = "com.jiamian.lib.WATCH_BROAD";

    /**
     * This field is static and onCreate overwrites it with the subclass's class name. It holds the
     * name of whichever service was created last, and ServiceReceiver logs under it.
     */
    protected static String TAG = "BaseService";
    /**
     * Alarm period in milliseconds: 15 * 60 * 1000 = 900000, which is fifteen minutes.
     */
    protected static int WATCH_INTERVAL = 15 * 60 * 1000;
    protected static String IM_SERVICE_CLASS_NAME = "com.dalvatra.lib.im.service.IMService";
    protected static String WATCH_SERVICE_CLASS_NAME = "com.dalvatra.lib.im.service.WatchService";

    /**
     * True while a client is bound; the binders report it through isConnected and isWatching.
     */
    protected boolean connected = false;
    protected Context appContext;

    /**
     * Each service instance gets its own receiver, built in the field initializer so it exists
     * before any register call.
     */
    protected BroadcastReceiver watchReceiver = new ServiceReceiver(this);

    protected BroadcastReceiver globalReceiver;

    @Override
    public void onCreate() {
        TAG = getClass().getName();
        appContext = getApplicationContext();
        connected = false;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        LogUtil.w(TAG, "onUnbind");
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        connected = true;
        LogUtil.i(TAG, "onRebind");
    }

    @Override
    public void onDestroy() {
        connected = false;
        super.onDestroy();
    }

    protected void registerWatchReceiver() {
        IntentFilter afilter = new IntentFilter(WATCH_BROADCAST_ACTION);
        // ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered at
        // runtime, as this one is.
        afilter.addAction(Intent.ACTION_TIME_TICK);
        afilter.addAction(WATCH_BROADCAST_ACTION);
        appContext.registerReceiver(watchReceiver, afilter);
    }

    protected void registerGlobalReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager
                .getInstance(appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalvatra.mitao.GLOBAL_NOTIFY_ACTION");
        // The shared instance is kept in the field so that unregisterGlobalReceiver removes the
        // same object.
        globalReceiver = GlobalNotifyReceiver.getInstance();
        lbm.registerReceiver(globalReceiver, filter);
    }

    protected void unregisterWatchReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
        // registered, so calls must pair with registerWatchReceiver.
        appContext.unregisterReceiver(watchReceiver);
    }

    protected void unregisterGlobalReceiver() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(
                globalReceiver);
    }

    protected void scheduleRepeating(long ts, long interval,
                                     PendingIntent inbxIntent) {
        // A null PendingIntent is skipped silently and no alarm is set.
        if (inbxIntent != null) {
            AlarmManager manager = WakeLockUtil
                    .getAlarmManager(getApplicationContext());
            // The alarm wakes the device at wall-clock time ts and then every interval ms. Setting
            // it again with an equal PendingIntent replaces the earlier alarm.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, ts, interval,
                    inbxIntent);
        }
    }

    /**
     * Empty hook; the watch receiver calls it on each watch broadcast and time tick, and
     * subclasses override it.
     */
    protected void onWatchIntent(Context context, Intent intent) {

    }

    protected <T extends BaseService> void startServiceOf(Class<T> serviceClass) {
        Intent intent = new Intent(getApplicationContext(), serviceClass);
        getApplicationContext().startService(intent);
    }

    protected <T extends BaseService> void stopServiceOf(Class<T> serviceClass) {
        Intent intent = new Intent(getApplicationContext(), serviceClass);
        getApplicationContext().stopService(intent);
    }

    protected <T extends BaseService> void bindServiceOf(Class<T> serviceClass,
                                                         ServiceConnection connect) {
        Intent intent = new Intent(getApplicationContext(), serviceClass);
        // BIND_AUTO_CREATE creates the target if it is not running, and BIND_IMPORTANT raises its
        // priority.
        intent.putExtra(BINDER_TYPE_KEY, TYPE_REMOTE);
        getApplicationContext().bindService(intent, connect,
                BIND_AUTO_CREATE | BIND_IMPORTANT);
    }

}
