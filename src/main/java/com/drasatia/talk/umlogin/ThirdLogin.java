/*
 * Drives third-party sign-in and the work that follows once the server accepts a login. One shared
 * instance holds the current activity, the UMeng social service and a BundleResultListener.
 * startOauth and authorizeWeibo show a loading dialog and route SDK results to the inner
 * listeners, which either pass a Bundle to the callback or dismiss the dialog and toast a failure.
 * The static methods build the login POST per platform, parse the reply into SelfUserInfo and
 * record the logged-in state. After that, onLoginSuccess starts Easemob login, loads config and
 * friends, checks the user database, navigates and requests a location. release clears the
 * instance, and the listeners test it for null so that callbacks arriving after release only log.
 */
package com.drasatia.talk.umlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.CompletionUserData;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.callback.BundleResultListener;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.notify.AppStatus;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.model.ActionState;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.model.LoginStatus;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.JPushManager;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.ProgressDialogFactory;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * <p>
 * 第三方授权登陆
 * </p>
 */
public class ThirdLogin {
    private static final String TAG = "ThirdLogin";
    /**
     * Counts Easemob login retries after the SDK-not-initialized error; onLoginSuccess resets it
     * to 0 before each login and loginEasemob stops retrying once it passes 5.
     */
    private static int hxLoginRetryCount = 0;

    /**
     * Set by getInstance and cleared only by release; the inner listeners read it to tell whether
     * the login screen is still bound.
     */
    private static ThirdLogin instance;
    private BundleResultListener loginCallback;

    private BaseActivity activity;
    private UMSocialService socialService;

    /**
     * Only the first call's arguments are used; later calls return the existing instance
     * unchanged, so a different activity has to be bound through init.
     */
    public static ThirdLogin getInstance(BaseActivity activity, UMSocialService socialService, BundleResultListener callback) {
        if (instance == null)
            instance = new ThirdLogin(activity, socialService, callback);

        return instance;
    }

    private ThirdLogin(BaseActivity activity, UMSocialService socialService, BundleResultListener callback) {
        this.activity = activity;
        this.socialService = socialService;
        this.loginCallback = callback;
        registerSocialHandlers(activity);
    }

    /**
     * Clears state only when the caller is the activity currently held, so an older screen
     * released after a newer one called init cannot wipe the newer binding; a mismatch just logs a
     * warning.
     */
    public void release(BaseActivity activity) {
        if (this.activity != activity)
            AppManager.log('w', TAG, "activity has changed");
        else {
            AppManager.log('d', TAG, "destroy");
            instance = null;
            this.activity = null;
            this.socialService = null;
            this.loginCallback = null;
        }
    }

    /**
     * Reads the QQ and WeChat credentials from ConfigManager and adds both SSO handlers to the
     * UMeng SDK for this activity; Weibo is set up separately through createWeiboSsoHandler.
     */
    private void registerSocialHandlers(BaseActivity activity) {
        String qqAppId = ConfigManager.getInstance().getValue("qq.appId");
        String qqAppKey = ConfigManager.getInstance().getValue("qq.appKey");
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqAppKey);

        String weixinAppId = ConfigManager.getInstance().getValue("weixin.appId");
        String weixinAppSecret = ConfigManager.getInstance().getValue("weixin.appSecret");
        UMWXHandler wxHandler = new UMWXHandler(activity, weixinAppId, weixinAppSecret);

        qqSsoHandler.addToSocialSDK();
        wxHandler.addToSocialSDK();
    }

    /**
     * Rebinds the existing instance to a new activity, service and callback and registers the
     * handlers again; the same activity only logs a warning and keeps the old callback.
     */
    public void init(BaseActivity activity, UMSocialService socialService, BundleResultListener callback) {
        if (this.activity == activity) {
            AppManager.log('w', TAG, "activity not change");
        } else {
            AppManager.log('d', TAG, "init");
            this.activity = activity;
            this.socialService = socialService;
            this.loginCallback = callback;
            registerSocialHandlers(activity);
        }
    }

    /**
     * Loading is shown before verification; AuthListener dismisses it on cancel, error or a
     * missing uid, but leaves it showing on success for the callback's login steps.
     */
    public void startOauth(SHARE_MEDIA platform) {
        activity.showCancelableLoading(false, null);
        socialService.doOauthVerify(activity, platform, new AuthListener());
    }

    /**
     * Same flow as startOauth, but through the Weibo SDK's handler, whose results arrive in
     * WeiboLoginListener.
     */
    public void authorizeWeibo(SsoHandler ssoHandler) {
        activity.showCancelableLoading(false, null);
        ssoHandler.authorize(new WeiboLoginListener());
    }

    /**
     * Builds the handler for the held activity from the Weibo app key, redirect URL and scope
     * stored in ConfigManager.
     */
    public SsoHandler createWeiboSsoHandler() {
        String weiboAppKey = ConfigManager.getInstance().getValue("weibo.appKey");
        String weiboRedirectUrl = ConfigManager.getInstance().getValue("weibo.redirectUrl");
        String weiboScope = ConfigManager.getInstance().getValue("weibo.scope");
        AuthInfo authInfo = new AuthInfo(activity, weiboAppKey, weiboRedirectUrl, weiboScope);
        return new SsoHandler(activity, authInfo);
    }

    public void onMediaSelected(SHARE_MEDIA platform) {
    }

    /**
     * Receives startOauth results; every branch does nothing beyond logging once release has set
     * instance to null.
     */
    public class AuthListener implements SocializeListeners.UMAuthListener {

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            AppManager.log('d', TAG, "取消授权");
            if (instance != null)
                activity.dismissLoading();
        }

        @Override
        public void onComplete(Bundle bundle, SHARE_MEDIA arg1) {
            AppManager.log('d', TAG, "授权完成");
            if (instance != null) {
                // Success requires a bundle with a non-empty uid; the SDK's bundle is then passed
                // on unchanged, and the loading dialog stays up.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
                    AppManager.log('d', TAG, "授权成功");
                    loginCallback.onBundleResult(bundle);
                } else {
                    activity.dismissLoading();
                    ToastUtil.showToast(activity.getString(R.string.authFailed));
                    AppManager.log('e', TAG, "授权失败");
                }
            }
        }

        @Override
        public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
            AppManager.log('e', TAG, "授权出错");
            if (instance != null) {
                activity.dismissLoading();
                ToastUtil.showToast(activity.getString(R.string.authFailed));
            }
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            AppManager.log('d', TAG, "开始授权");
            if (instance != null)
                activity.showCancelableLoading(false, null);
        }
    }

    /**
     * Receives Weibo results; unlike AuthListener it builds a new bundle holding only
     * access_token, the key sendLoginRequest reads for WEIBO_COUNT.
     */
    public class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            AppManager.log('w', TAG, "取消新浪授权");
            if (instance != null)
                activity.dismissLoading();
        }

        @Override
        public void onComplete(Bundle values) {
            if (instance != null) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                // A null token or one whose session is not valid counts as failure, dismissing
                // loading and showing the auth-failed toast.
                if (accessToken != null && accessToken.isSessionValid()) {
                    AppManager.log('i', TAG, "授权成功,uid-->" + accessToken.getUid());
                    Bundle bundle = new Bundle();
                    bundle.putString("access_token", accessToken.getToken());
                    loginCallback.onBundleResult(bundle);
                } else {
                    AppManager.log('e', TAG, "授权失败");
                    activity.dismissLoading();
                    ToastUtil.showToast(activity.getString(R.string.authFailed));
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            if (instance != null) {
                AppManager.log('e', TAG, "新浪微博授权出错");
                activity.dismissLoading();
                ToastUtil.showToast(activity.getString(R.string.authFailed));
                arg0.printStackTrace();
            }
        }
    }

    /**
     * Same request as sendLoginRequest with initiative fixed to false.
     */
    public static void requestThirdPartyLogin(InviteCount platform, Map<String, Object> params, Context context, BaseResponseHandler handler) {
        sendLoginRequest(false, platform, params, context, handler);
    }

    /**
     * Posts the login form through AppClient and hands the response to handler. params must hold
     * the keys its platform case reads, or toString on the null value throws NullPointerException.
     */
    public static void sendLoginRequest(boolean initiative, InviteCount platform, Map<String, Object> params, Context context, BaseResponseHandler handler) {
        String url = ApiEndpoint.SECURITIES_LOGIN.getPath();

        RequestParams p = new RequestParams();
        // A platform without a case here adds no credential fields and sends only the common
        // fields below.
        switch (platform) {
            case QQ_COUNT:
                p.put("accessToken", params.get("access_token").toString());
                break;
            case WX_COUNT:
                p.put("accessToken", params.get("access_token").toString());
                p.put("userIdentity", params.get("userIdentity").toString());
                break;
            case WEIBO_COUNT:
                p.put("accessToken", params.get("access_token").toString());
                break;
            case PHONE_COUNT:
                // Phone login reuses the same two form fields: the password goes in accessToken
                // and the phone number in userIdentity.
                p.put("accessToken", params.get("user_password").toString());
                p.put("userIdentity", params.get("user_phoneumber").toString());
                break;
        }
        // userType carries the platform's getCount() value; the remaining fields describe app
        // version, device, channel and whether the login was initiative.
        p.put("userType", platform.getCount());
        p.put("phoneType", "ANDROID");
        p.put("version", DeviceUtils.getVersionCode(context));
        p.put("versionName", DeviceUtils.getVersionName(context));
        p.put("deviceId", DeviceUtils.getDeviceId());
        p.put("deviceType", DeviceUtils.getModel());
        p.put("channel", DeviceUtils.getChannel(context));
        p.put("initiative", initiative);
        AppClient.getInstance(context).post(url, p, handler);
    }

    /**
     * Returns false with nothing changed when Gson yields null, as it does for empty content;
     * malformed JSON throws instead. Otherwise it stores the user, marks the app logged in, saves
     * the account and IM token, sends them through IMSender, sets up JPush and returns true.
     */
    public static boolean processUserInfo(String content, Context context, Map<String, Object> params, InviteCount platform) {
        SelfUserInfo info = new Gson().fromJson(content, SelfUserInfo.class);
        if (info == null) {
            AppManager.log('e', TAG, "user info error");
            return false;
        } else {
            if (context instanceof BaseActivity) {
                try {
                    //避免Activity没有Window
                    BaseActivity activity = (BaseActivity) context;
                    // The dialog is shown only for an existing, active window, and a
                    // BadTokenException is printed rather than thrown, so login processing carries
                    // on either way.
                    if (activity.getWindow() != null && activity.getWindow().isActive())
                        activity.showCancelableLoadingWithToken(false, null, ProgressDialogFactory.getDefault());
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            // Must come before the JPush setup at the end, which reads the user back through
            // getUserInfo.
            JuziApplication.setUserInfo(info);

            // 修改登陆状态
            JuziApplication.getInstance().setStatus(ActionState.SUCCESS);
            AppStatus.setAppStatus(LoginStatus.LOGIN_SUCCESS);
            CallManager.getInstance().getCallController().login();

            long userId = info.getUser().getUserBasic().getUserId();
            AppManager.log('i', TAG, "" + userId);

            // Puts the user id into the caller's map in place, so saveAccount stores it alongside
            // the platform credentials.
            params.put("User_Id", userId);
            //保存手机或第三方登陆账号至本地
            AccountUtil.saveAccount(context, platform, params);
            String token = info.getImToken();
            AccountUtil.saveImToken(context, token);
            IMSender.getInstance().getConnection().sendMessage(platform, token);

            //初始化JPush
            JuziApplication.initJPushNotification();
            JPushManager.getInstance().setUserAliasAndTags(context, JuziApplication.getUserInfo());
        }
        return true;
    }

    /**
     * 登陆成功页面跳转
     */
    public static void onLoginSuccess(SelfUserInfo info, BaseActivity navActivity) {
        Bundle b = new Bundle();
        b.putSerializable("entity", info);
        Intent intent;
        // Verified users go to HomePageActivity and the rest to CompletionUserData; either way the
        // info travels as "entity" inside the "bundle" extra.
        if(info.getUser().isUserInfoVerified()){
            intent = new Intent(navActivity, HomePageActivity.class);
        } else {
            intent = new Intent(navActivity, CompletionUserData.class);
        }
        if (info.getEasemobRes() != null) {
            // Easemob login runs only when the response carries credentials; resetting the counter
            // gives each login its own five SDK-init retries.
            hxLoginRetryCount = 0;
            loginEasemob(navActivity, info.getEasemobRes().getUsername(), info.getEasemobRes().getPassword());
        }
        // 获取通话价格等配置信息
        loadVoiceValueDetail();
        loadFriendList();
        intent.putExtra("bundle", b);
        // The database is matched to the current uid before reminders are cleared, so the clear
        // acts on the database opened for this user.
        openUserDatabase();
        JuziSqliteManager.initDefaultDbName().clearAllMessageReminders();
        // Dismisses with the same default dialog token that processUserInfo used to show loading,
        // before leaving for the next screen.
        navActivity.dismissLoading(ProgressDialogFactory.getDefault());
        navActivity.startActivity(intent);
        // 获取定位
        startLocationUpdate();
    }

    /**
     * Static, so it can request a location without the singleton being set up.
     */
    public static void startLocationUpdate() {
        LocationLib.getInstance().requestLocation(new LocationCallback());
    }

    /**
     * A parameterless GET whose result goes to ValueConfigCallback through
     * SynchronousResponseHandler, tagged with the same endpoint.
     */
    private static void loadVoiceValueDetail() {
        AppClient.getInstance(JuziApplication.mContext).get(
                ApiEndpoint.VOICE_VALUE_DETAIL.getPath(),
                null,
                new SynchronousResponseHandler(
                        null,
                        new ValueConfigCallback(),
                        ApiEndpoint.VOICE_VALUE_DETAIL
                )
        );
    }

    /* 打开后台登陆用户对应的数据库 */
    private static void openUserDatabase() {
        // Called first so the manager is set up before its current database name is read.
        JuziSqliteManager.initDefaultDbName();

        String dbName = JuziSqliteManager.getInstance();
        AppManager.log('d', TAG, "当前打开的数据库名-->" + dbName);
        // With a null name the match, reopen and refresh are all skipped.
        if (dbName != null) {
            // Matching is by whole number: a name that contains the uid digits, not adjoined by
            // other digits, counts as this user's database and is kept open.
            if (!dbName.matches("(?s).*(?<!\\d)" + String.valueOf(JuziApplication.getUid()) + "(?!\\d).*")) {
                AppManager.log('w', TAG, "重新打开数据库");
                JuziSqliteManager.initDefaultDbName().reopenDatabase();
            } else {
                AppManager.log('d', TAG, "当前数据库与当前用户匹配，无需重新打开");
            }
            // Runs whether or not the database was reopened.
            JuziSqliteManager.initDefaultDbName().refreshAll();
        }
    }

    /**
     * 加载通讯录列表
     */
    private static void loadFriendList() {
        // Sends the stored friendListVersion, or 0 when none is saved, so the first login asks
        // from version 0; ContactsCallback receives the same preferences.
        RequestParams params = new RequestParams();
        SharedPreferences prefs = PreferencesUtil.getInstance(JuziApplication.mContext).getUserPrefs("juzi_run_config");
        params.put("version", prefs.getLong("friendListVersion", 0L));
        AppClient.getInstance(JuziApplication.mContext).get(
                ApiEndpoint.USERS_ME_FRIENDS.getPath(),
                params,
                new SynchronousResponseHandler(
                        null,
                        new ContactsCallback(prefs),
                        ApiEndpoint.USERS_ME_FRIENDS
                )
        );
    }

    /**
     * Any RuntimeException other than the SDK-not-initialized one is only printed. That error
     * reinitializes the SDK and recurses: counts 1 to 5 retry, and a sixth failure stops, giving
     * six attempts at most.
     */
    private static void loginEasemob(Activity activity, String username, String password) {
        try {
            EMChatManager.getInstance().login(username, password, new LoginCallback(activity, username, password));
        } catch (RuntimeException e) {
            e.printStackTrace();
            // SDK未初始化时重新初始化并重试登录，最多重试5次
            if ("SDK is not initialized!".equals(e.getMessage())) {
                hxLoginRetryCount++;
                if (hxLoginRetryCount <= 5) {
                    JuziApplication.getInstance().initHxSDK();
                    loginEasemob(activity, username, password);
                }
            }
        }
    }
}
