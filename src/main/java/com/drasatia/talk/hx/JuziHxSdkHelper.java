/*
 * Customises the base ChatSdkHelper by supplying the app's settings object, the notification
 * listeners and a logout wrapper. After the base listeners are set up, it also registers an SDK
 * event listener. The package fields foreground and tag are read directly by HxEventListener,
 * which uses foreground to decide, for each new message, whether to broadcast it or post a
 * notification.
 */
package com.drasatia.talk.hx;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.drasatia.talk.hx.base.ChatSdkHelper;
import com.drasatia.talk.hx.model.ChatSettings;

public class JuziHxSdkHelper extends ChatSdkHelper {

    boolean foreground;
    private EMEventListener eventListener;
    String tag = "JuziHXSDKHelper";

    @Override
    public ChatSettings getSettings() {
        // Returns the same object that createSettings built, seen here as ChatSettings.
        return getHxHelper();
    }

    @Override
    protected void initChatOptions() {
        super.initChatOptions();

    }

    @Override
    protected OnMessageNotifyListener getNotifyListener() {
        OnMessageNotifyListener notifyListener = new MessageNotifyListener(this);
        return notifyListener;
    }

    @Override
    protected OnNotificationClickListener getNotificationClickListener() {
        return new NotificationClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Runs after super.initListener so the base listeners exist first; each call registers a
        // fresh HxEventListener.
        registerEventListener();
    }

    @Override
    protected ChatSettings createSettings() {
        return new HxDefaultSession(context);
    }

    public HxDefaultSession getHxHelper() {
        // The cast holds only while settings came from createSettings, which builds an
        // HxDefaultSession.
        return (HxDefaultSession) settings;
    }

    @Override
    public void logout(final EMCallBack callback) {
        super.logout(new ForwardingCallBack(this, callback));
    }

    @Override
    public void setUseRoster(boolean is) {
        // setUseRoster and isUseSpeaker share foreground, so setting one changes what the other
        // reports and what HxEventListener does.
        foreground = is;
    }

    @Override
    public boolean isUseSpeaker() {
        return foreground;
    }

    /**
     * 监听事件
     */
    protected void registerEventListener() {
        eventListener = new HxEventListener(this);
        EMChatManager.getInstance().registerEventListener(eventListener);
    }
}
