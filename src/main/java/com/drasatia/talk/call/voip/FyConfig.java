/*
 * Holds the call SDK's app and account credentials in static fields that start empty.
 * isAccountReady checks that the signed-in user has an account resource, and loadAccountConfig
 * then fills the app fields from the config properties and the account fields from that resource.
 * FyCallManager.login calls these two in that order and then reads the fields.
 */
package com.drasatia.talk.call.voip;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.FyAccountRes;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.util.ConfigManager;

/**
 * 帐号配置 <br>
 * FY:飞语
 */
public final class FyConfig {
    private static final String TAG = "FYConfig";

    public static String appId = "";
    public static String appToken = "";
    public static String accountId = "";
    public static String accountPwd = "";

    /**
     * 账号是否准备好
     */
    public static boolean isAccountReady() {
        SelfUserInfo selfUserInfo = JuziApplication.getUserInfo();
        return selfUserInfo != null && selfUserInfo.getFyAccountRes() != null;
    }

    /**
     * Call only after isAccountReady returns true. Otherwise the user info or its account resource
     * may be null and the chained calls fail.
     */
    public static void loadAccountConfig() {
        // 读取飞语应用配置及当前用户的帐户
        appId = ConfigManager.getInstance().getProperty("app.fy.id");
        appToken = ConfigManager.getInstance().getProperty("app.fy.token");
        FyAccountRes accountRes = JuziApplication.getUserInfo().getFyAccountRes();
        accountId = accountRes.getFyAccountId();
        accountPwd = accountRes.getFyAccountPwd();
        // Only the account id is logged, not the password.
        AppManager.log('d', TAG, String.format("account id-->%s", accountId));
    }
}
