/*
 * Acts as the process-wide Application that starts crash reporting, push, analytics, calls, IM and
 * image loading, then tries an automatic login from the saved account. onCreate stores the
 * application context in mContext first. If TaskHelper reports no duplicate process, it goes on to
 * set instance, run init, create the Hx helper, register the push receiver and start auto-login,
 * in that order. Static fields cache the signed-in user and gender, and several getters refill the
 * user from preferences. Login, topic and rank-config results come back through the
 * ResponseListener callbacks, and server notifications through onNotify; both update status and
 * the registered LoadingActivity.
 */
package com.drasatia.talk;

import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.RankListConfigModel;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.SystemInfoReport;
import com.drasatia.talk.entity.TopicListModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.entity.notify.ChatRoomNotifyModel;
import com.drasatia.talk.entity.notify.OffSiteLogin;
import com.drasatia.talk.hx.JuziHxSdkHelper;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.library.ChatRoomManager;
import com.drasatia.talk.library.DefaultNotifyListener;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.model.ActionState;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.network.callback.ResponseResultHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.receiver.JuziPushReceiver;
import com.drasatia.talk.umlogin.ThirdLogin;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.dalvatra.lib.audio.OpusTool;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports are announced with the app_crash toast, and collection is limited to the stack
 * trace, which ACRA then hands to CrashLogSender.
 */
@ReportsCrashes(mode = ReportingInteractionMode.TOAST, resToastText = R.string.app_crash,
        customReportContent = {ReportField.STACK_TRACE},
        logcatArguments = {"-t", "100", "-v", "time", "tag:E"},
        formKey = "",
        forceCloseDialogAfterToast = false)
public class JuziApplication extends MultiDexApplication implements ResponseListener, NotifyListener {

    public final String PREF_USERNAME = "username";

    private static final String TAG = JuziApplication.class.getName();
    // Static monitor that setStatus holds while it replaces status.
    private static final Object lockObj = new Object();
    // Assigned in onCreate only after the duplicate-process check passes, and returned unchanged
    // by getInstance.
    private static JuziApplication instance;
    private JuziPushReceiver mMessageReceiver;
    public static boolean gifRunning = true;
    public static boolean hasChatRoomConfigured = false;
    public static boolean isShowAnonymousTips;//是否弹出匿名提示
    public static boolean isNeedGoAudioDesc = false;
    public static boolean isNeedGoMySetting = false;
    public static boolean UMENG_AUTO_UPDATE;//是否开启友盟自动更新

    // PROGRESS while startup auto-login runs, SUCCESS or FAILURE from the login result, and
    // OFFLINE after clearUserInfo or an off-site kick-out.
    private ActionState status; //用户状态
    // Static cache where UserBasic.GENDER_DEFAULT means not yet known; getGender fills it lazily
    // and setUserInfo overwrites it.
    private static int gender;
    private List<AnonymousMatchTopicRes> topicList; //自定义话题
    private AnonymousMatchTopicRes currentCallTopic; //当前匹配的自定义话题
    private static SelfUserInfo userInfo; //用户个人信息
    private Balance balance;
    private Typeface typeface;

    // The account data and login type used for the auto-login request are kept here, because
    // onSuccess passes them to ThirdLogin.processUserInfo when the response arrives.
    private Map<String, Object> map;
    private InviteCount type;
    // Set by registerActivity and cleared by clearActivity; the login callbacks report success or
    // failure to it only when it is non-null.
    private LoadingActivity activity;
    public static JuziHxSdkHelper hxSDKHelper;
    public static String customHelperName;
    public static String currentUserNick = "";
    public static Context mContext;

    // Each call replaces the static hxSDKHelper that the username, password and logout methods
    // delegate to.
    public void initHxSDK() {
        hxSDKHelper = new JuziHxSdkHelper();
        hxSDKHelper.initialize(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        // Assigned before the duplicate check, so the static helpers that use mContext still have
        // a context in a process that stops early.
        mContext = this.getApplicationContext();

        // When TaskHelper reports this pid as a duplicate, every step below is skipped. In that
        // process instance stays null and no SDK, receiver or auto-login is started.
        if (checkRepeatStart()) {
            return;
        } else {
            AppManager.log('d', TAG, "Application on create!!", true);
        }
        // Stays PROGRESS until the login callback or the no-account branch below changes it.
        status = ActionState.PROGRESS;
        UMENG_AUTO_UPDATE = true;
        instance = this;

        isShowAnonymousTips = true;
        hasChatRoomConfigured = false;

        // init runs before the Hx helper is created, and it starts crash reporting, push,
        // analytics, calls, IM and images.
        init();
        // 初始化环信SDK
        customHelperName = ConfigManager.getInstance().get("hx.serverId");
        // 1024 * 1024 * 2 = 2,097,152 is passed to OpusTool as its buffer size.
        OpusTool.getInstance().setBufferSize(1024 * 1024 * 2);
        this.initHxSDK();

        registerMessageReceiver();
        // A false result means no saved account was found and no request was sent. Otherwise
        // status stays PROGRESS until onSuccess or onFailure arrives for SECURITIES_LOGIN.
        if (!checkAutoLogin(activity)) { //没有自动登录的用户，标记当前状态为失败
            status = ActionState.FAILURE;
        }
    }

    /**
     * 当前进程是否为重复启动
     */
    private boolean checkRepeatStart() {
        // Passes this process's own pid to TaskHelper, and its answer decides whether onCreate
        // returns early.
        return TaskHelper.getInstance().hasDuplicateProcess(android.os.Process.myPid());
    }

    /**
     * 自动登录
     *
     * @param activity
     */
    public boolean checkAutoLogin(BaseActivity activity) {
        // Only the four listed account types send a login request and return true. Any other type
        // returns false with no request. For example, WX_COUNT loads that account's saved map and
        // sends the login.
        boolean progressFlag = true;
        type = AccountUtil.getLoginType(mContext);
        switch (type) {
            case QQ_COUNT:
            case WX_COUNT:
            case WEIBO_COUNT:
            case PHONE_COUNT:
                // Kept in the map field, not a local variable, because the response handler reads
                // it again in onSuccess.
                map = AccountUtil.getAccountInfo(mContext, type);
                autoLogin(type, map, activity, this);
                break;
            default:
                progressFlag = false;
                AppManager.log('e', "com.drasatia.talk.JuziApplication", "当前无自动登录账号信息");
                break;
        }
        return progressFlag;
    }

    /**
     * 自动登录
     *
     * @param type
     * @param map
     */
    private void autoLogin(InviteCount type, Map<String, Object> map, BaseActivity activity, ResponseListener listener) {
        // The handler is tagged SECURITIES_LOGIN, so the result reaches the listener's onSuccess
        // or onFailure under that case.
        ThirdLogin.requestThirdPartyLogin(type, map, mContext,
                new ResponseResultHandler(activity, listener, ApiEndpoint.SECURITIES_LOGIN));
    }

    /**
     * 获取当前用户性别
     *
     * @return
     */
    public static int getGender() {
        // While gender still equals GENDER_DEFAULT, each call walks the chain through getUserInfo
        // again. If any link throws, for example because no user is stored, the exception is
        // printed and the default is returned.
        if (gender == UserBasic.GENDER_DEFAULT) {
            try {
                gender = getUserInfo().getUser().getUserBasic().getGender();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gender;
    }

    public static void setUserInfo(SelfUserInfo selfUserInfo) {
        // A null argument changes nothing. Otherwise the memory cache, the gender cache and the
        // user_info preference are all updated, so getUserInfo can restore the user after a
        // restart.
        if (selfUserInfo != null) {
            userInfo = selfUserInfo;
            gender = userInfo.getUserGender();
            PrefsObjectStore.putObject(selfUserInfo, PreferencesUtil.getInstance(mContext).getImDataPrefs(), "user_info");
        }
    }

    public static void clearUserInfo() {
        userInfo = null;
        PrefsObjectStore.removeObject(PreferencesUtil.getInstance(mContext).getImDataPrefs(), "user_info");
        // getInstance is null in a process that returned early from onCreate; the resulting
        // exception is caught here.
        try {
            JuziApplication.getInstance().setStatus(ActionState.OFFLINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SelfUserInfo getUserInfo() {
        // Restores the user from the user_info preference when memory is empty. The result can
        // still be null if nothing was stored.
        if (userInfo == null) {
            AppManager.log('w', "com.drasatia.talk.JuziApplication", "内存中用户信息为空，获取保存至本地的用户信息");
            userInfo = (SelfUserInfo) PrefsObjectStore.getObject(PreferencesUtil.getInstance(mContext).getImDataPrefs(), "user_info");
        }
        return userInfo;
    }

    public static String getChargeRate() {
        String chargeRate = "";
        // Checks the field directly, so it returns an empty string when no user is in memory, even
        // if one is stored. A rate of 0 gives the free label, and 1.5 gives 1.5 followed by the
        // per-minute suffix.
        if (userInfo != null) {
            double ratePerMin = JuziApplication.getUserInfo().getUser().getUserBasic().getChargeRate();
            if (ratePerMin == 0)
                chargeRate = "免费";
            else
                chargeRate = ratePerMin + "元/分钟";
        }
        return chargeRate;
    }

    public static String getVoipId() {
        if (userInfo == null) {
            userInfo = getUserInfo();
        }
        // Returns null when neither memory nor preferences hold a user.
        if (userInfo != null) {
            return CallManager.getInstance().getAccountIdFromSelf(userInfo);
        }
        return null;
    }

    public static long getUid() {
        if (userInfo == null) {
            userInfo = getUserInfo();
        }
        if (userInfo != null) {
            // Returns 0 when no user exists or the chain throws. onNotify compares this value with
            // notification user ids.
            try {
                return userInfo.getUser().getUserBasic().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int getUserStatus() {
        if (userInfo == null) {
            userInfo = getUserInfo();
        }
        if (userInfo != null) {
            // Same fallback pattern as getUid, with 0 as the answer when no status can be read.
            try {
                return userInfo.getUser().getUserBasic().getStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getNickId() {
        if (userInfo == null) {
            userInfo = getUserInfo();
        }
        if (userInfo != null) {
            // Same fallback pattern, returning 0 when no id can be read.
            try {
                return userInfo.getUser().getUserBasic().getJuziId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getUidInMemory() {
        // Unlike getUid, this never reads preferences, so it returns 0 whenever the user is not in
        // memory.
        if (userInfo != null) {
            try {
                return userInfo.getUser().getUserBasic().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static JuziApplication getInstance() {
        return instance;
    }

    /**
     * 设置语音模式为正常或手机听筒
     */
    public void setAudioMode(int audioMode) {
        // The mode is passed straight to AudioManager.setMode; a missing audio service makes the
        // call do nothing.
        AudioManager localAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != localAudioManager)
            localAudioManager.setMode(audioMode);
    }

    /**
     * 初始化
     */
    private void init() {
        LogUtil.d("LogCatUtil", "应用启动---Application init");
        LocationLib.init(mContext); //初始化定位信息

        // ACRA must be initialized before its error reporter can take CrashLogSender as the report
        // sender.
        ACRA.init(this);
        CrashLogSender sender = new CrashLogSender(mContext);
        ACRA.getErrorReporter().setReportSender(sender);
        //友盟日志开关
        Log.LOG = AppManager.logUploadOpen;
        //设置WIFI下是否自动更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        //上报系统信息
        SystemInfoReport.reportSystemInfo(mContext);
        //jpush
        JPushInterface.init(this);
        //debug模式
        JPushInterface.setDebugMode(AppManager.logUploadOpen);

        //umeng
        {
            //debug模式
            MobclickAgent.setDebugMode(AppManager.logUploadOpen);
            //页面时间场景统计
            MobclickAgent.openActivityDurationTrack(false);
        }
        //rtc
        CallManager.getInstance().getCallController().init(mContext);
        //im
        IMSender.getInstance().start(mContext);
        // Both listeners are registered with the global receiver; this class handles its own
        // notification types in onNotify.
        GlobalNotifyReceiver.getInstance().addListener(this);
        GlobalNotifyReceiver.getInstance().addListener(DefaultNotifyListener.getInstance());

        // Without external storage, the image loader is not initialized and the topic and
        // rank-config requests are not sent, so getTopicList can only use what preferences already
        // hold.
        if (!StorageUtil.isExternalStorageMounted()) {
            ToastUtil.showToast("没有sd卡，请插上sd卡");
            AppManager.log('e', "com.drasatia.talk.JuziApplication", "没有SD卡");
        } else {
            AppManager.log('i', TAG, "application 层初始化ImageLoader");
            try {
                // An IOException while preparing the cache directory is printed, and startup
                // continues without the image loader configured.
                initImageLoad();
            } catch (IOException e) {
                e.printStackTrace();
            }
            getCallTopic();//启动时就开启自定义话题请求
            getRankListConfig();
        }
    }

    /**
     * 请求排行榜配置
     */
    private void getRankListConfig() {
        // Uses this class as listener, so a success arrives in onSuccess under
        // RANK_LIST_SUPER_CONFIG. onFailure has no case for it, so a failure changes nothing.
        AppClient.getInstance(mContext).get(ApiEndpoint.RANK_LIST_SUPER_CONFIG.getPath(), null, new SynchronousResponseHandler(null, this, ApiEndpoint.RANK_LIST_SUPER_CONFIG));
    }

    /**
     * 请求自定义话题
     */
    private void getCallTopic() {
        // A success arrives in onSuccess under TOPIC_LIST, where the list is cached in memory and
        // preferences.
        AppClient.getInstance(mContext).get(ApiEndpoint.TOPIC_LIST.getPath(), null, new SynchronousResponseHandler(null, this, ApiEndpoint.TOPIC_LIST));
    }

    public AnonymousMatchTopicRes getCurrentCallTopic() {
        return currentCallTopic;
    }

    public void setCurrentCallTopic(long topicId) {
        // NO_TOPIC_ID clears the topic. Any other id is looked up only in the in-memory list,
        // without the preference fallback. If no topic matches, the previous value stays; if
        // several topics share the id, the last one wins.
        if (topicId == RandomMatchRequest.NO_TOPIC_ID) {
            currentCallTopic = null;
        } else {
            if (topicList != null && !topicList.isEmpty()) {
                for (AnonymousMatchTopicRes topic : topicList) {
                    if (topic.getAnonymousMatchTopicId() == topicId) {
                        currentCallTopic = topic;
                    }
                }
            }
        }

    }

    /**
     * 初始化ImageLoader
     *
     * @throws IOException
     */
    public static void initImageLoad() throws IOException {
        Context context = JuziApplication.mContext;
        // Disk-cached images go to the images/caches/ directory on external storage, which
        // StorageUtil creates if needed.
        File cacheDir = StorageUtil.getInstance(context).ensureExternalDir("images/caches/");
        // RGB_565 stores 2 bytes per pixel, so a 100 x 100 image takes 20,000 bytes in memory.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The disk cache itself is limited to 50 * 1024 * 1024 = 52,428,800 bytes.
        // Weak references let the GC reclaim memory-cached bitmaps under pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024))
                .diskCacheSize(50 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(2)
                .build();
        // Called from init only when external storage is mounted, after the configuration above is
        // built.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onSuccess(String content, ApiEndpoint identifier) {
        // For login, processUserInfo reads the response using the map and type saved by
        // checkAutoLogin. If it succeeds, status becomes SUCCESS and a registered activity goes
        // online. If not, that activity receives onFailure and status becomes FAILURE.
        switch (identifier) {
            case SECURITIES_LOGIN:
                boolean flag = ThirdLogin.processUserInfo(content, this, map, type);
                if (flag) {
                    status = ActionState.SUCCESS;
                    if (activity != null) {
                        activity.autoLoginOnline();
                    }
                } else {
                    if (activity != null) {
                        activity.onFailure(content, identifier); //直接弹出到登录界面
                    }
                    status = ActionState.FAILURE;
                }
                break;
            case TOPIC_LIST:
                handlingTopicList(content);
                break;
            case RANK_LIST_SUPER_CONFIG:
                handlingRankListConfig(content);
                break;
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint identifier) {
        // Only login failures are handled: the registered activity is told, and status becomes
        // FAILURE.
        switch (identifier) {
            case SECURITIES_LOGIN:
                if (activity != null) {
                    activity.onFailure(content, identifier); //直接弹出到登录界面
                }
                status = ActionState.FAILURE;
                break;
        }
    }

    @Override
    public void onSuccess(String identifier) {

    }

    @Override
    public void onFailure(String identifier) {

    }

    private void handlingRankListConfig(String content) {
        // Only the super rank list is saved, under rank_list_super_config in preferences; nothing
        // is kept in memory.
        RankListConfigModel rankListConfigModel = RankListConfigModel.parse(content, RankListConfigModel.class);
        if (rankListConfigModel != null) {
            PrefsObjectStore.putObject(rankListConfigModel.getSuperRankList(), PreferencesUtil.getInstance().getImDataPrefs(), "rank_list_super_config");
        }
    }

    private void handlingTopicList(String content) {
        // The list goes into memory and into the topicList preference, so getTopicList and
        // setCurrentCallTopic can use it, and a later process can restore it.
        TopicListModel topic = TopicListModel.parse(content, TopicListModel.class);
        if (topic != null) {
            topicList = topic.getTopic();
            PrefsObjectStore.putObject(topicList, PreferencesUtil.getInstance(mContext).getImDataPrefs(), "topicList");
        }
    }

    /**
     * 返回自定义的话题列表
     *
     * @return
     */
    public List<AnonymousMatchTopicRes> getTopicList() {
        // Lazily restores the list from preferences; the result can be null if no list was ever
        // saved.
        if (topicList == null) {
            topicList = (List<AnonymousMatchTopicRes>) PrefsObjectStore.getObject(PreferencesUtil.getInstance(mContext).getImDataPrefs(), "topicList");
        }
        return topicList;
    }

    /**
     * 按本地设置初始化极光推送的通知方式
     */
    public static void initJPushNotification() {
        // Both sound and vibration default to true when the user never changed them.
        SharedPreferences preferences = PreferencesUtil.getInstance(mContext).getImDataPrefs();
        setJPushNotification(preferences.getBoolean("remind_sound_check", true),
                preferences.getBoolean("remind_shake_check", true));
    }

    private static void setJPushSilent(boolean b, int startHour, int endHour) {
        // When silence is enabled, hours 0 and 0 mean silent from 00:00 to 23:59. Other hours are
        // used on the hour, for example 22 and 7 give 22:00 to 07:00. When disabled, all four
        // values are 0.
        if (b) {
            if (startHour == 0 && endHour == 0) {
                JPushInterface.setSilenceTime(JuziApplication.mContext, 0, 0, 23, 59);
            } else {
                JPushInterface.setSilenceTime(JuziApplication.mContext, startHour, 0, endHour, 0);
            }
        } else {
            JPushInterface.setSilenceTime(JuziApplication.mContext, 0, 0, 0, 0);
        }
    }

    private static void setJPushNotification(boolean sound, boolean shark) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(JuziApplication.mContext);
        // Vibration only, sound only, or both each set the matching defaults and then re-apply the
        // user's stored silent period. With neither, the builder keeps its defaults and push is
        // silenced all day.
        if (shark && !sound) {
            AppManager.log('d', "setJPushNotification", "设置震动");
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
            resumeJPushSilent();
        } else if (!shark && sound) {
            AppManager.log('d', "setJPushNotification", "设置铃声");
            builder.notificationDefaults = Notification.DEFAULT_SOUND;
            resumeJPushSilent();
        } else if (shark && sound) {
            AppManager.log('d', "setJPushNotification", "设置铃声和震动");
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            resumeJPushSilent();
        } else {
            setJPushSilent(true, 0, 0);
        }
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    private static void resumeJPushSilent() {
        SharedPreferences preferences = PreferencesUtil.getInstance(mContext).getImDataPrefs();
        // With no stored values the hours default to 0 and the check to false, which clears any
        // silent period.
        int slient_start = preferences.getInt("remind_slient_start", 0);
        int slient_end = preferences.getInt("remind_slient_end", 0);
        setJPushSilent(preferences.getBoolean("remind_slient_check", false), slient_start, slient_end);
    }

    private void registerMessageReceiver() {
        mMessageReceiver = JuziPushReceiver.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // A priority of 1000 makes this receiver register at the highest ordered-broadcast
        // priority Android documents for apps.
        filter.setPriority(1000);
        filter.addAction("com.drasatia.talk.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    public ActionState getStatus() {
        return status;
    }

    public void setStatus(ActionState status) {
        synchronized (lockObj) {
            this.status = status;
        }
    }

    public String getUserName() {
        // hxSDKHelper is set only by initHxSDK, which onCreate skips in a duplicate process.
        return hxSDKHelper.getUsername();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        hxSDKHelper.setUsername(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    public void logout(final EMCallBack callback) {
        hxSDKHelper.logout(callback);
    }

    public Typeface getTypeface() {
        // Loaded lazily and then cached. On devices whose manufacturer is smartisan it stays null.
        // A failed load returns null and is tried again on the next call.
        if (typeface == null) {
            if (!"smartisan".equals(Build.MANUFACTURER)) {
                try {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/emoji.ttf");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return typeface;
    }

    public boolean isVip() {
        // Like getUid, this falls back to the user saved in preferences when none is in memory.
        return getUserInfo().getUser().getUserBasic().getMember();
    }

    public void setVip(boolean isVip) {
        // Changes only the cached user object; the user_info preference is not rewritten here.
        getUserInfo().getUser().getUserBasic().setMember(isVip);
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public void registerActivity(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void clearActivity() {
        activity = null;
    }

    public LoadingActivity getActivity() {
        return activity;
    }

    @Override
    public void onNotify(BaseNotify notify) {
        // Handles three notification types; all others are ignored.
        switch (notify.getType()) {
            case OFF_SITE_LOGIN: {
                onNotifyOffSiteLogin((OffSiteLogin) notify.transform());
                break;
            }
            case CHAT_ROOM_MESSAGE_RESP: {
                ChatRoomNotifyModel model = (ChatRoomNotifyModel) notify.transform();
                // The room named in the message is left, and its text is shown as a short toast.
                ChatRoomManager.leaveChatRoom(model.getChatRoomId());
                ToastUtil.showToastForDuration(model.getContent(), Toast.LENGTH_SHORT);
                break;
            }
            case CHAT_ROOM_MEMBER_CHANGE: {
                // The notify object itself is cast, not its transform() result, so this type must
                // arrive as a ChatRoomMembersResp.
                ChatRoomMembersResp membersResp = (ChatRoomMembersResp) notify;
                ChatRoomUserRes model = membersResp.getChatRoomMembersModel();
                // Only a CREATE entry for the current user's id enters the room, as caller or
                // listener by chat user type; other users, types and statuses are ignored.
                switch (membersResp.getDbcurdStatus()) {
                    case CREATE:
                        if (model.getUserId() == JuziApplication.getUid()) {
                            switch (membersResp.getChatUserType()) {
                                case ChatRoomUserRes.USER_IN_CHAT: //主叫
                                    ChatRoomManager.enterChatRoom(membersResp.getChatRoomId(), ChatRole.USER_IN_CHAT);
                                    break;
                                case ChatRoomUserRes.USER_IN_WATCH: //听众
                                    ChatRoomManager.enterChatRoom(membersResp.getChatRoomId(), ChatRole.USER_IN_WATCHING);
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void onNotifyOffSiteLogin(OffSiteLogin offSiteLogin) {
        AppManager.log('d', "com.drasatia.talk.JuziApplication", "异地登录通知");
        long uid = JuziApplication.getUid();
        String deviceId = DeviceUtils.getDeviceId();
        // The kick-out goes ahead if it is forced, or if the user id matches and the device id
        // differs. For example, a non-forced notice for uid 5 from device A, received by uid 5 on
        // device B, logs out; the same notice on device A is only logged.
        if (!offSiteLogin.isForceKickOut() && (uid != offSiteLogin.getUserId() || offSiteLogin.getDeviceId().equals(deviceId))) {
            //强制踢出优先于被踢用户id、设备码
            AppManager.log('w', "com.drasatia.talk.JuziApplication",
                    String.format("uid 不匹配或 device id 相同,或非强制踢出\nForceKickOut-->%s\nuid-->%d,deviceID-->%s\n当前uid-->%d,当前deviceId-->%s",
                            offSiteLogin.isForceKickOut(), offSiteLogin.getUserId(), offSiteLogin.getDeviceId(),
                            uid, deviceId));
            return;
        } else {
            AccountUtil.logout();
            status = ActionState.OFFLINE;
        }

        // After logout, the current BaseActivity opens the loading screen with the kicked-out
        // messages; without one, the event is only logged.
        if (BaseActivity.getInstance() != null) {
            BaseActivity.getInstance().startLoadingActivity(null, getString(R.string.kickedOut),
                    getString(R.string.kickedToLogin));
        } else {
            AppManager.log('w', "com.drasatia.talk.JuziApplication", "BaseActivity为空");
        }

    }

}
