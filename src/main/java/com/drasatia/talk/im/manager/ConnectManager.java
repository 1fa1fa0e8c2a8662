/*
 * Keeps the IM connection alive across drops: EventBus delivers connection events and network
 * changes, and a disconnect schedules a wake-up alarm whose broadcast reaches ReconnectReceiver,
 * which calls reconnect. reconnect posts DO_LOGIN only when the IM link is down while the network
 * and the app are up, doubling the retry delay each time, and a CONNECT event resets it. The two
 * states are written under stateLock; onStart must run before events and alarms arrive, and
 * release drops the singleton so a pending reconnect does nothing.
 */
package com.drasatia.talk.im.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import de.greenrobot.event.EventBus;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.im.events.ConnectEvent;
import com.drasatia.talk.im.events.NetworkState;
import com.drasatia.talk.im.events.ServiceAction;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.messaging.WakeLockUtil;
import com.drasatia.talk.model.ActionState;

public class ConnectManager extends  BaseManager {
    /**
     * The retry delay starts at 500 ms and doubles on each login attempt: 500, 1000, 2000, 4000,
     * 8000, 16000, then 32000 is capped to 30000.
     */
    private static final int INITIAL_RETRY_DELAY = 500;
    private static final int MAX_RETRY_DELAY = 30000;

    private int retryDelay = INITIAL_RETRY_DELAY;

    private ConnectEvent connectState;

    private NetworkState networkState;

    private PendingIntent reconnectIntent;

    private final Object stateLock = new Object();


    private long lastReconnectTime = -1;

    private AlarmManager alarmManager;

    /** 重连广播接收者 */
    private BroadcastReceiver reconnectReceiver;

    /**
     * Set true in the constructor and cleared by a KICKED_OFF event; while false,
     * scheduleReconnect does nothing.
     */
    private boolean autoReconnect;

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    private static String RECONNECT_ACTION = "com.dalvatra.lib.im.manager."
            + ConnectManager.class.getSimpleName();

    private static ConnectManager instance;

    private ConnectManager() {
        autoReconnect = true;
        reconnectReceiver = new ReconnectReceiver(this);
        networkState = getNetworkState(tag, JuziApplication.mContext);
    }

    @Override
    protected void setContext(Context ctx) {
        super.setContext(ctx);
    }

    public static ConnectManager getInstance() {
        if (null == instance) {
            instance = new ConnectManager();
        }

        return instance;
    }

    public static NetworkState getNetworkState(String tag, Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo na = cm.getActiveNetworkInfo();
        // Wi-Fi is checked before mobile, so with both connected the result is NET_WIFI; an active
        // network of neither type falls through to NET_MOBILE.
        if (na != null && na.isConnected()){
            LogUtil.d(tag, "网络已连接" + "-->"+na.getExtraInfo());
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                LogUtil.d(tag, "wifi已连接");
                return NetworkState.NET_WIFI;
            } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
                LogUtil.d(tag, "移动网络已连接");
                return NetworkState.NET_MOBILE;
            }
        }else{
            LogUtil.e(tag, "网络断开");
            return NetworkState.NET_DISCONNECT;
        }

        return NetworkState.NET_MOBILE;
    }

    /**
     * 连接、断开连接事件处理
     */
    public void onEvent(ConnectEvent e) {
        // The switch reads the stored state, not e, so a DISCONNECT refused by setConnectState is
        // handled as the state that was kept, e.g. KICKED_OFF again turns auto reconnect off.
        setConnectState(e);

        switch (connectState) {

        case DISCONNECT:

            LogUtil.i(tag, "接收断线事件");

            // 启动重连
            scheduleReconnect();
            break;

        case CONNECT:
            // A successful connect restarts the backoff at 500 ms.
            retryDelay = INITIAL_RETRY_DELAY;
            break;

        case KICKED_OFF:
            LogUtil.w(tag, "服务器踢出");
            // After being kicked, later disconnects no longer schedule reconnects until
            // setAutoReconnect(true) is called.
            autoReconnect = false;


            break;

        default:
            break;
        }
    }

    /**
     * 网络状态处理
     */
    public void onEvent(NetworkState n) {
        setNetworkState(n);

        switch (networkState) {
        case NET_DISCONNECT:

            LogUtil.w(tag, "接收断网事件");

            break;

        case NET_WIFI:
        case NET_MOBILE:

            LogUtil.i(tag, "网络重新连接事件");

            // Reconnects at once only when the IM link is down and the app status is SUCCESS; the
            // pending alarm is cancelled first so it does not fire a second attempt.
            if (!isImConnected() && isAppConnected()) {
                // 连接已经断开，立即连接
                cancelReconnectAlarm();
                reconnect();
            }

            break;

        default:
            break;
        }
    }

    private boolean isAppConnected() {
        boolean flag = (JuziApplication.getInstance().getStatus() == ActionState.SUCCESS);

        LogUtil.i(tag, "当前APP是否连接-->" + flag);

        return flag;
    }

    public boolean isImConnected() {
        boolean flag = (connectState == ConnectEvent.CONNECT);

        LogUtil.i(tag, "当前IM是否连接-->" + flag);

        return flag;
    }

    private boolean isNetworkConnected() {
        boolean flag = (networkState != null && networkState != NetworkState.NET_DISCONNECT);

        LogUtil.i(tag, "网络是否连接-->" + flag);

        return flag;
    }

    public void scheduleReconnect() {

        // 重连被禁用，直接返回
        if (!autoReconnect) {
            LogUtil.w(tag, "不执行重连");

            return;
        }

        LogUtil.i(tag, "发送重连消息，重连时间间隔-->" + retryDelay);

        long now = System.currentTimeMillis();
        if (lastReconnectTime <= 0) {
            lastReconnectTime = now;
        }

        // Throttle: with retryDelay 500 and the last accepted request at t=1000, a call at t=1300
        // (300 ms later) is dropped, while one at t=1600 sets the alarm and becomes the new
        // reference. The very first call equals now and passes.
        if (now != lastReconnectTime && now - lastReconnectTime <= retryDelay) {
            // 频繁重复发送重连消息了以后，不处理
            LogUtil.i(tag, "在一个重连时间间隔内重复收到重连消息，不执行");

            return;
        }

        lastReconnectTime = now;

        setReconnectAlarm();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setReconnectAlarm() {
        // The PendingIntent is built once and reused, so each new alarm replaces any earlier one
        // set with it.
        if (null == reconnectIntent) {
            Intent i = new Intent(RECONNECT_ACTION);
            reconnectIntent = PendingIntent.getBroadcast(context, 101, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        }

        if (null == alarmManager) {
            alarmManager = WakeLockUtil.getAlarmManager(context);
        }

        // 闹钟触发时间
        if (exactAlarmSupported) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + retryDelay, reconnectIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + retryDelay, reconnectIntent);
        }
    }

    private void cancelReconnectAlarm() {
        if (null != alarmManager && null != reconnectIntent) {
            alarmManager.cancel(reconnectIntent);
        }
    }

    private void increaseRetryDelay() {
        retryDelay = retryDelay * 2;

        if (retryDelay >= MAX_RETRY_DELAY) {
            retryDelay = MAX_RETRY_DELAY;
        }
    }

    @Override
    public void onStart() {
        // Registers with EventBus at priority 11 for the onEvent handlers, and registers the
        // receiver for the reconnect alarm broadcast.
        EventBus.getDefault().register(this, 11);

        final IntentFilter filter = new IntentFilter(RECONNECT_ACTION);
        context.registerReceiver(reconnectReceiver, filter);
    }

    @Override
    public void onStop() {

        EventBus.getDefault().unregister(this);

        if (null != context && null != reconnectReceiver) {
            context.unregisterReceiver(reconnectReceiver);
        }
    }

    @Override
    public void release() {
        // Clearing instance makes a later reconnect return early, and the next getInstance builds
        // a new manager.
        instance = null;
        networkState = null;
        connectState = null;
        reconnectReceiver = null;
        reconnectIntent = null;
        alarmManager = null;
    }

    /**
      * 执行重连
      */
     final void reconnect() {
        LogUtil.i(tag, "接收到重连消息");

        // 获取WakeLock
        PowerManager.WakeLock wl = WakeLockUtil.newWakeLock(context, tag);
        // The wake lock keeps the device awake while the login is posted and is released in
        // finally on every path, including the early return.
        wl.acquire();

        try {

            if (null == instance) {
                LogUtil.e(tag, "连接管理已销毁");

                return;
            }

            // All three conditions must hold; otherwise the delay is left unchanged and no login
            // is posted.
            if (!isImConnected() && isNetworkConnected() && isAppConnected()) {
                EventBus.getDefault().post(ServiceAction.DO_LOGIN);

                // 重试间隔延长
                increaseRetryDelay();
            }
        } finally {
            // 释放WakeLock
            wl.release();
        }
    }

    public void setConnectState(ConnectEvent s) {
        synchronized (stateLock) {

            // A DISCONNECT is not stored when the current state has a higher code: with KICKED_OFF
            // (3) or POSITIVE_DISCONNECT (2) current, 3 <= 1 and 2 <= 1 fail, so that state stays;
            // any other event, or a null current state, is always stored.
            if (connectState == null || s != ConnectEvent.DISCONNECT
                    || connectState.getCode() <= ConnectEvent.DISCONNECT.getCode()) {

                connectState = s;
            }

        }
    }

    public void setNetworkState(NetworkState s) {
        synchronized (stateLock) {
            networkState = s;
        }
    }
}
