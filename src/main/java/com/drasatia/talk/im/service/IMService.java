/*
 * Runs the IM connection stack as a service. start fetches the socket, heartbeat,
 * heartbeat-timeout, connect and login manager singletons. If any of four of them is not started,
 * start stops all five, then starts them in a fixed order, registers on the EventBus and the watch
 * receiver, and marks the service running. onCreate publishes the static instance, sets a
 * fifteen-minute watch alarm, and binds and starts WatchService, which binds back so each side can
 * rebind the other. Watch ticks and heartbeat events call checkConnectionAlive; stop and shutdown
 * undo start.
 */
package com.drasatia.talk.im.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import com.drasatia.talk.im.events.ConnectEvent;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.manager.ConnectManager;
import com.drasatia.talk.im.manager.HeartBeatManager;
import com.drasatia.talk.im.manager.HeartbeatTimeoutManager;
import com.drasatia.talk.im.manager.LoginManager;
import com.drasatia.talk.im.manager.SocketManager;
import com.drasatia.talk.im.messaging.LogUtil;

/**
 * 逻辑控制service,单例
 *
 */
public class IMService extends BaseService implements ServiceConnection {
    private static final String TAG3 = "IMService";

    /**
     * 心跳管理类
     */
    private HeartBeatManager dataManager;
    /**
     * 心跳超时管理类
     */
    private HeartbeatTimeoutManager timeoutManager;
    /**
     * socket服务管理类
     */
    private SocketManager serverManager;
    /**
     * IM连接管理类
     */
    private ConnectManager imManager;
    /**
     * 推送登陆管理类
     */
    private LoginManager pushManager;

    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null while no service object
     * is alive.
     */
    private static IMService instance;

    private PendingIntent watchIntent;

    /**
     * Set when a call on the watch binder throws; while it is set, onWatchIntent stops rebinding.
     * onCreate, bind, unbind and rebind clear it.
     */
    private boolean binderFaulted;

    /**
     * True from a full start until the next reset; checkConnectionAlive does nothing while it is
     * false.
     */
    private boolean running = false;

    private WatchServiceInterface binder = new IMServiceBinder(this);

    /**
     * 看门狗，防止本服务挂了
     */
    private WatchInterface watchService;


    public static IMService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        binderFaulted = false;
        connected = true;
        return (IBinder) binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        binderFaulted = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        binderFaulted = false;
        // Restarts the managers on rebind; start returns early if the checked managers are already
        // running.
        start(appContext);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG3, "onStartCommand");
        // Every start command, including a sticky restart, runs start, which does nothing if all
        // four checked managers are started.
        start(appContext);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG3, "onCreate");
        binderFaulted = false;
        instance = this;
        EventBus.getDefault().post(ImEventType.SERVICE_STARTED);
        // Below API 18, an empty Notification with id 1 puts the service in the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            startForeground(1,
                    new android.app.Notification());
        registerGlobalReceiver();
        // Created once per instance; FLAG_UPDATE_CURRENT reuses any matching PendingIntent.
        if (watchIntent == null) {
            Intent i = new Intent(WATCH_BROADCAST_ACTION);
            watchIntent = PendingIntent.getBroadcast(appContext,
                    IMSERVICE_REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        long ts = System.currentTimeMillis();
        // The first alarm fires one interval from now, fifteen minutes, while WatchService's alarm
        // fires at once.
        scheduleRepeating(ts + WATCH_INTERVAL, WATCH_INTERVAL, watchIntent);
        // Binding and then starting leaves WatchService both bound and started, so an unbind alone
        // does not destroy it.
        bindServiceOf(WatchService.class, this);
        startServiceOf(WatchService.class);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG3, "onDestroy");
        // Stops and releases every manager and unregisters both receivers before the static
        // instance is cleared.
        shutdown();
        instance = null;
        super.onDestroy();
    }

    public void start(Context context) {
        // The fields are fetched again from the singletons on each call because releaseManagers
        // nulls them.
        initManagers();
        // The timeout manager is not part of this check. If the other four report started, nothing
        // is registered or restarted.
        if (!imManager.isStarted() || !serverManager.isStarted()
                || !dataManager.isStarted() || !pushManager.isStarted()) {
            if (context == null) {
                LogUtil.w(TAG3, "context 为空，重新获取");
                appContext = getApplicationContext();
            } else
                appContext = context;
            LogUtil.i(TAG3, "IMService 开始运行");
            registerEventBus();
            registerWatchReceiver();
            // Stopping first puts every manager in a stopped state before bindManagers starts
            // them. resetManagers clears running, which is set again only after the start.
            resetManagers();
            bindManagers();
            running = true;
        } else
            LogUtil.w(TAG3, "IMService 正在运行，直接返回");
    }

    public void stop() {
        // Fetching the singletons first keeps a second stop from hitting the null fields left by
        // releaseManagers.
        initManagers();
        resetManagers();
        releaseManagers();
        running = false;
        unregisterEventBus();
        // Requires the watch receiver to be registered, meaning a full start since the last stop,
        // because unregisterReceiver throws otherwise.
        unregisterWatchReceiver();
    }

    private void initManagers() {
        serverManager = SocketManager.getInstance();
        dataManager = HeartBeatManager.getInstance();
        imManager = ConnectManager.getInstance();
        pushManager = LoginManager.getInstance();
        timeoutManager = HeartbeatTimeoutManager.getInstance();
    }

    private void resetManagers() {
        LogUtil.i(TAG3, "reset manager");
        imManager.stop();
        dataManager.stop();
        timeoutManager.stop();
        pushManager.stop();
        serverManager.stop();
        running = false;
    }

    private void releaseManagers() {
        serverManager.release();
        dataManager.release();
        imManager.release();
        timeoutManager.release();
        pushManager.release();
        serverManager = null;
        dataManager = null;
        imManager = null;
        timeoutManager = null;
        pushManager = null;
    }

    private void bindManagers() {
        imManager.start(appContext);
        serverManager.start(appContext);
        dataManager.start(appContext);
        timeoutManager.start(appContext);
        pushManager.start(appContext);
    }

    public void shutdown() {
        stop();
        unregisterGlobalReceiver();
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this, 10);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 网络状态变化，事件分发处理
     */
    public void onEvent(ImEventType netEvt) {
        // Connection failure and disconnect share one path: the socket manager is told first, then
        // ConnectEvent.DISCONNECT is posted. Other event types are ignored.
        switch (netEvt) {
            case CON_SERVER_FAILED:
            case CON_SERVER_DISCONNET:
                SocketManager.getInstance().onServerDisconnect();
                EventBus.getDefault().post(ConnectEvent.DISCONNECT);
                break;
            // 收到心跳，检查连接状态
            case RCV_HEART_BEAT:
                checkConnectionAlive();
                break;
            default:
                break;
        }
    }

    public SocketManager getServerManager() {
        return SocketManager.getInstance();
    }

    /**
     * 获取推送登陆管理类实例
     */
    public LoginManager getPushManager() {
        return LoginManager.getInstance();
    }

    /**
     * 设置im服务是否可用
     */
    public void setImEnabled(boolean imEnabled) {
        ConnectManager.getInstance().setAutoReconnect(imEnabled);
    }

    @Override
    protected void onWatchIntent(Context context, Intent intent) {
        super.onWatchIntent(context, intent);
        // Runs on every watch alarm and time tick, so the connection is checked about once a
        // minute while the receiver is registered.
        checkConnectionAlive();
        try {
            // Rebinds WatchService when its binder is missing or reports no bound client. Any
            // exception from isWatching sets binderFaulted, and after that no rebind is tried
            // until a bind, unbind or rebind clears the flag.
            if (!binderFaulted
                    && (watchService == null || !watchService.isWatching())) {
                LogUtil.w(TAG3, "watchservice没有运行，重新绑定");
                bindServiceOf(WatchService.class, this);
            } else if (binderFaulted) {
                LogUtil.e(TAG3, "binder 异常，不处理");
            } else
                LogUtil.i(TAG3, "watchservice正在运行");
        } catch (Exception e) {
            watchService = null;
            binderFaulted = true;
            e.printStackTrace();
        }
    }

    private void checkConnectionAlive() {
        // Between stop and the next full start, watch ticks and heartbeat events do nothing here.
        if (!running) {
            LogUtil.w(TAG3, "not working");
            return;
        }
        // 检查连接是否正常，不正常就主动重连
        if (!ConnectManager.getInstance().isImConnected())
            ConnectManager.getInstance().scheduleReconnect();
            // 检查心跳状态
        else
            HeartBeatManager.getInstance().checkHeartBeat();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.i(TAG3, "watchservice已连接");
        // asInterface returns the local stub if WatchService runs in this process, and otherwise a
        // proxy.
        watchService = WatchInterface.WatchStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the reference makes the next watch tick see null and rebind.
        watchService = null;
        LogUtil.w(TAG3,
                String.format("服务%s意外终止", name.getClassName()));
    }

    public boolean isRunning() {
        return running;
    }

}
