/*
 * Runs after a chat SDK login succeeds. On first use it clears the "isFirstUseHelp" flag in the
 * "juzi_run_config" user preferences and imports the locally stored "SYSTEM" session messages into
 * EMChatManager. It then stores the credentials on the application and loads all conversations.
 */
package com.drasatia.talk.umlogin;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.hx.util.EMMessageConverter;
import com.drasatia.talk.util.PreferencesUtil;

final class LoginCallback implements EMCallBack {
    final Activity activity;
    final String userName;
    final String password;
    
    LoginCallback(Activity activity, String userName, String password) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }
    
    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    /**
     * The flag is written false before the import runs, so if the import throws, later logins will
     * not retry it.
     */
    @Override
    public void onSuccess() {
        // 第一次使用时导入系统会话消息
        if (PreferencesUtil.getInstance(activity).getUserPrefs(
                "juzi_run_config").getBoolean(
                "isFirstUseHelp", true)) {
            // 更新关闭值
            PreferencesUtil.putBoolean(PreferencesUtil
                    .getInstance(activity).getUserPrefs("juzi_run_config"),
                    "isFirstUseHelp",
                    false);
            // 导入系统会话消息
            EMChatManager.getInstance().importMessages(
                    EMMessageConverter.convert(JuziSqliteManager
                            .initDefaultDbName().getMessagesBySession(
                                    "SYSTEM")));
        }

        // Credentials reach the application only here, after a successful login; onError and
        // onProgress leave them untouched.
        JuziApplication.getInstance().setUserName(userName);
        JuziApplication.getInstance().setPassword(password);
        try {
            // Any exception from loading conversations is printed and swallowed, so onSuccess
            // never throws from this step.
            EMChatManager.getInstance().loadAllConversations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
