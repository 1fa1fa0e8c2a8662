/*
 * Stand-in for the Easemob SDK's EMChat: the SDK's start switch. Local: init only records that the
 * SDK may be used; the login state is the one held by EMChatManager.
 */
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {

    private static final EMChat instance = new EMChat();

    Context context;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser != null;
    }
}
