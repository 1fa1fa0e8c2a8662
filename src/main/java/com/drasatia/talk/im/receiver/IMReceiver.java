/*
 * Wakes the IM layer in response to system broadcasts and to the app's alarm broadcast. On a
 * connectivity change it posts the current network state on the default EventBus. Unless the
 * network is disconnected, it then calls IMController.initialize with true and logs the code that
 * comes back. After unlock or boot, and on the alarm wake-up action, it makes the same initialize
 * call directly. Each branch holds a wake lock built from the application's static context while
 * this work runs.
 */
package com.drasatia.talk.im.receiver;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.im.events.NetworkState;
import com.drasatia.talk.im.manager.ConnectManager;
import com.drasatia.talk.im.manager.IMController;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.messaging.WakeLockUtil;

import de.greenrobot.event.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

/**
 * 接收广播的类
 *
 */
public class IMReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM_WAKEUP = "com.drasatia.talk.ALARM_WAKEUP";
    public static final String ACTION_USER_PRESENT = Intent.ACTION_USER_PRESENT;
    public static final String ACTION_BOOT_COMPLETED = Intent.ACTION_BOOT_COMPLETED;
    public static final String ACTION_CONNECTIVITY_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;

    private static final String TAG = "com.dalvatra.lib.im.receiver.IMReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application's static context is used in place of the receiver's context. A wake lock
        // is created for every broadcast, but it is only acquired in the branches that match.
        Context appContext = JuziApplication.mContext;
        PowerManager.WakeLock wakeLock = WakeLockUtil.newWakeLock(appContext, TAG);
        String action = intent.getAction();
        LogUtil.i(TAG, "接收广播，action-->" + action);
        if (action.equals(ACTION_CONNECTIVITY_CHANGE)) {// 网络变化
            WakeLockUtil.acquireWakeLock(wakeLock);
            checkConnection(appContext);
            WakeLockUtil.releaseWakeLock(wakeLock);
        } else if (action.equals(ACTION_USER_PRESENT) || action.equals(ACTION_BOOT_COMPLETED)) { // 屏幕解锁或开机完成
            WakeLockUtil.acquireWakeLock(wakeLock);
            logWakeupCode(appContext);
            WakeLockUtil.releaseWakeLock(wakeLock);
        } else if (action.equals(ACTION_ALARM_WAKEUP)) { // 唤醒
            // The alarm branch acquires with a 2000 ms timeout and never releases. The lock
            // expires on its own, so the device can stay awake up to two seconds after initialize
            // returns.
            WakeLockUtil.acquireWakeLock(wakeLock, 2000L);
            logWakeupCode(appContext);
        }
    }

    private void logWakeupCode(Context context) {
        LogUtil.i(TAG, "wakeup code-->" + IMController.initialize(context, true));
    }

    private void checkConnection(Context context) {
        // The state is posted before any decision, so subscribers also hear about disconnects.
        // Initialize runs for every state other than NET_DISCONNECT.
        NetworkState netState = ConnectManager.getNetworkState(TAG, context);
        EventBus.getDefault().post(netState);
        if (netState != NetworkState.NET_DISCONNECT)
            logWakeupCode(context);
    }
}
