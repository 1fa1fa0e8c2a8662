/*
 * Base class that sets up the chat SDK once and holds its settings. A subclass supplies settings
 * through createSettings, or preference-backed ones are used; initialize then checks the process
 * name, sets the app key, starts the SDK, applies options from the settings and registers
 * ChatConnectionListener, whose events reach the empty hooks a subclass may override. The most
 * recently constructed helper is kept as a static instance. Logout goes through LogoutCallback,
 * which clears the password on success.
 */
package com.drasatia.talk.hx.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.drasatia.talk.hx.model.ChatSettings;
import com.drasatia.talk.hx.model.PreferenceChatSettings;
import com.drasatia.talk.util.ConfigManager;

import java.util.Iterator;
import java.util.List;

abstract public class ChatSdkHelper {
    private static final String LOG_TAG = "HXSDKHelper";

    /**
     * Set by initialize; getUsername, getPassword and getProcessName dereference it, so calling
     * them before that throws a NullPointerException.
     */
    public Context context = null;
    protected ChatSettings settings = null;
    protected EMConnectionListener connectionListener = null;
    /**
     * Cached copies, written only when the settings store reports success; the public getters read
     * shared preferences instead of these fields.
     */
    protected String username = null;
    protected String password = null;
    /**
     * Guarded by the synchronized initialize; once true, later calls return true without touching
     * the SDK.
     */
    private boolean initialized = false;
    /**
     * Null until a subclass is constructed; each construction replaces it.
     */
    private static ChatSdkHelper instance = null;

    public ChatSdkHelper() {
        instance = this;
    }

    public synchronized boolean initialize(Context context) {
        // A failed process check returns before initialized is set, so a later call runs the whole
        // setup again.
        if (!initialized) {
            this.context = context;
            settings = createSettings();
            // A null from createSettings falls back to PreferenceChatSettings over the same
            // context.
            if (settings == null)
                settings = new PreferenceChatSettings(this.context);

            String processAppName = getProcessName(android.os.Process.myPid());
            Log.d(LOG_TAG, "process app name : " + processAppName);

            // Setup goes ahead only when this process's name equals settings.getNotifyText()
            // ignoring case; a null name, or a null text (equalsIgnoreCase(null) is false),
            // returns false and leaves the SDK unstarted.
            if (processAppName == null ||!processAppName.equalsIgnoreCase(settings.getNotifyText())) {
                Log.e(LOG_TAG, "enter the service process!");
                return false;
            }

            // The app key comes from the hx.appkey config property and is assigned before the SDK
            // is started.
            EMChatConfig.getInstance().APPKEY = ConfigManager.getInstance().getProperty("hx.appkey");
            EMChat.getInstance().init(context);
            if (settings.isDebugMode()) {
                EMChat.getInstance().setDebugMode(true);
            }
            Log.d(LOG_TAG, "initialize EMChat SDK");

            // Options and the connection listener are applied only after the SDK has been started,
            // and initialized is set only after both.
            initChatOptions();
            initListener();

            initialized = true;
        }

        return true;
    }

    public static ChatSdkHelper getInstance() {
        return instance;
    }

    public ChatSettings getSettings() {
        return settings;
    }

    /**
     * Reads the name from the private "shared" preferences file, not the username field,
     * defaulting to demo_user, and shows it in a short toast on every call.
     */
    public String getUsername() {
        SharedPreferences sp = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        String username = sp.getString("name", "demo_user");
        Toast.makeText(context, username, Toast.LENGTH_SHORT).show();
        return username;
    }

    public String getPassword() {
        SharedPreferences sp = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        // Reads key pwd from the same file; when it is absent, a fixed default string is returned.
        return sp.getString("pwd", "PASSWORD_PLACEHOLDER");

    }

    public void setUsername(String username) {
        // A null name is ignored; the field changes only when settings accepts the write.
        if (username != null) {
            if (settings.setUsername(username))
                this.username = username;
        }
    }

    public void setPassword(String password) {
        // Unlike setUsername, null is passed on to settings; LogoutCallback uses this to clear the
        // password.
        if (settings.setPassword(password))
            this.password = password;
    }

    /**
     * Copies each flag from settings into the SDK's options object; the two listeners come from
     * overridable getters that return null in this class.
     */
    protected void initChatOptions() {
        Log.d(LOG_TAG, "init HuanXin Options");
        // 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setAcceptInvitationAlways(settings.isAcceptInvitationAlways());

        // set message options
        options.setUseRoster(settings.isUseRoster());
        options.setNotifyBySoundAndVibrate(settings.isNotifyBySoundAndVibrate());
        options.setNoticeBySound(settings.isNoticeBySound());
        options.setNoticedByVibrate(settings.isNoticedByVibrate());
        options.setUseSpeaker(settings.isUseSpeaker());
        options.setRequireAck(settings.isRequireAck());
        options.setRequireDeliveryAck(settings.isRequireDeliveryAck());

        options.setOnNotificationClickListener(getNotificationClickListener());
        options.setNotifyText(getNotifyListener());
    }

    public boolean isUseSpeaker() {
        // Returns false here; initChatOptions takes the speaker flag from settings instead.
        return false;
    }

    /**
     * Subclass hook for its own settings; returning null selects PreferenceChatSettings.
     */
    abstract protected ChatSettings createSettings();

    /**
     * Has no effect in this class.
     */
    public void setUseRoster(boolean value) {

    }

    /**
     * Ready when settings yields both a username and a password.
     */
    public boolean isReady() {
        return settings.getUsername() != null && settings.getPassword() != null;
    }

    protected OnMessageNotifyListener getNotifyListener() {
        return null;
    }

    protected OnNotificationClickListener getNotificationClickListener() {
        return null;
    }

    protected void initListener() {
        Log.d(LOG_TAG, "init listener");
        // The listener is kept in a field and registered with the chat manager on each setup run.
        connectionListener = new ChatConnectionListener(this);
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * The caller's callback may be null; LogoutCallback checks it before forwarding.
     */
    public void logout(final EMCallBack callback) {
        EMChatManager.getInstance().logout(new LogoutCallback(this, callback));
    }

    /**
     * Empty hooks called by ChatConnectionListener; a subclass overrides them to react to
     * connection events.
     */
    protected void onConflict() {
    }

    protected void onAccountRemoved() {
    }

    protected void onConnectionOpened() {
    }

    protected void onDisconnected(int error) {
    }

    /**
     * Scans the running processes for the given pid and returns that process's name, or null when
     * no entry matches.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pid) {
                    // A process name with no matching package makes getApplicationInfo throw; the
                    // exception is swallowed and the loop goes on, so such a process yields null.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
