/*
 * Loads the app's server-side configuration in one pass: each handled intent issues ten requests
 * and counts each one in pendingRequests. Each response is parsed and stored in shared
 * preferences, files, ChatRoomManager or the application object. Some responses queue image
 * preloads or downloads that raise the count further. Every success or failure, and every preload
 * ConfigImageListener reports, lowers the count and calls checkFinished, which runs the
 * IntentService teardown through stopService once the count is zero or below. onDestroy is left
 * empty, so that teardown happens only through this counter.
 */
package com.drasatia.talk.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.AnonymousConfig;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationDynamicRes;
import com.drasatia.talk.entity.NumberConfigRes;
import com.drasatia.talk.entity.PresentConfigRes;
import com.drasatia.talk.entity.RecordConfig;
import com.drasatia.talk.entity.ServiceConfig;
import com.drasatia.talk.entity.SystemConfig;
import com.drasatia.talk.entity.netresponse.BannerConfigNetRes;
import com.drasatia.talk.entity.netresponse.ChatRoomAttendNetRes;
import com.drasatia.talk.entity.netresponse.DecorationMyNetRes;
import com.drasatia.talk.entity.netresponse.DecorationStoreNetRes;
import com.drasatia.talk.entity.netresponse.NumberConfigNetRes;
import com.drasatia.talk.entity.netresponse.PresentNetRes;
import com.drasatia.talk.entity.netresponse.RecommendAppNetRes;
import com.drasatia.talk.library.ChatRoomManager;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.FileDownloadHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadConfigService extends IntentServiceBase {

    /**
     * Number of requests and image loads still outstanding. Example: the ten requests raise it to
     * 10. A present list with three thumbnails missing from disk adds 3, and its own response
     * takes 1, leaving 12. Each later response or finished preload lowers it by one.
     */
    private int pendingRequests;

    public LoadConfigService() {
        super("LoadConfig");
    }

    public void onCreate() {
        // Reset on each creation before any request is counted.
        pendingRequests = 0;
        super.onCreate();
    }

    private void addPending() {
        pendingRequests++;
    }

    /**
     * Package-private so ConfigImageListener can report a finished or failed preload.
     */
    final void completePending() {
        pendingRequests--;
    }

    final void checkFinished() {
        // Uses <= rather than ==, so a count that has gone below zero still ends the service.
        if (pendingRequests <= 0) {
            stopService();
        }
    }

    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        //获取系统用于用户逻辑的配置
        SystemConfig.loadConfig(JuziApplication.mContext, new SynchronousResponseHandler(null, this, ApiEndpoint.SYSTEM_CONFIGS));
        // Each addPending follows its request call, one per request, ten in all. Every one is
        // matched by the completePending in onSuccess or onFailure.
        addPending();
        //获取推荐应用列表
        ApiRequests.fetchRecommendApps(new SynchronousResponseHandler(null, this, ApiEndpoint.SYSTEM_RECOMMEND_APPS));
        addPending();
        //获取图片广告列表
        ApiRequests.fetchBannerConfigs(new SynchronousResponseHandler(null, this, ApiEndpoint.BANNER_CONFIG_LIST));
        addPending();
        //系统礼物列表
        ApiRequests.fetchPresentList(new SynchronousResponseHandler(null, this, ApiEndpoint.PRESENT_LIST));
        addPending();
        //获取所有装饰信息
        ApiRequests.fetchDecorateConfigs(new SynchronousResponseHandler(null, this, ApiEndpoint.DECORATE_CONFIGS));
        addPending();
        //我需要使用的装扮信息
        ApiRequests.fetchDecorateMe(new SynchronousResponseHandler(null, this, ApiEndpoint.DECORATE_ME));
        addPending();
        //礼物、装扮号码配置
        ApiRequests.fetchNumConfigs(new SynchronousResponseHandler(null, this, ApiEndpoint.SYSTEM_NUMCONFIGS));
        addPending();
        //账户余额
        ApiRequests.fetchAccountBalance(new SynchronousResponseHandler(null, this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));// 获取账户余额
        addPending();
        //扩音器说明
        ApiRequests.fetchLoudspeakerExplain(new SynchronousResponseHandler(null, this, ApiEndpoint.LOUDSPEAKER_EXPLAIN));// 获取扩音器说明
        addPending();
        //我参与的聊天室
        ApiRequests.fetchChatRoomsAttend(new SynchronousResponseHandler(null, this, ApiEndpoint.CHAT_ROOMS_ATTEND));
        addPending();
    }

    /**
     * Empty, so a destroy call from the system skips the IntentService teardown; that teardown
     * runs only through stopService.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Calls the inherited onDestroy directly, the only path to IntentService's teardown here.
     */
    private void stopService() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        // The base method is empty. Every endpoint, including ones not listed below, reaches the
        // completePending call at the end.
        super.onSuccess(response, endpoint);

        switch (endpoint) {
            case CHAT_ROOMS_ATTEND:
                ChatRoomAttendNetRes attendParse = ChatRoomAttendNetRes.parse(response, ChatRoomAttendNetRes.class);
                // Each room in the list is saved, then the same list, which may be null or empty,
                // is passed to deleteChatRooms.
                if (null != attendParse) {
                    List<ChatRoomDetailInfoRes> chatroom = attendParse.getChatroom();//返回的聊天室列表总和
                    if (chatroom != null && chatroom.size() > 0) {
                        //有聊天室列表-逐个保存
                        for (ChatRoomDetailInfoRes detailInfoRes : chatroom) {
                            ChatRoomManager.saveChatRoom(detailInfoRes);
                        }
                    }
                    //删除多余的聊天室
                    ChatRoomManager.deleteChatRooms(chatroom);
                }
                break;
            case SYSTEM_RECOMMEND_APPS:
                // The parse result goes to saveToFile without a null check; the banner case below
                // does the same.
                RecommendAppNetRes.saveToFile(RecommendAppNetRes.parse(response, RecommendAppNetRes.class));
                break;

            case BANNER_CONFIG_LIST:
                BannerConfigNetRes.saveToFile(BannerConfigNetRes.parse(response, BannerConfigNetRes.class));
                break;

            case SYSTEM_CONFIGS:
                SystemConfig configs = SystemConfig.parse(response);
                // Each group below is written only when present; a missing group leaves its
                // earlier stored values in place.
                if (configs != null) {
                    SharedPreferences imPrefs = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();

                    // 通话相关配置
                    if (configs.getCallConfigs() != null) {
                        ServiceConfig callConfigs = configs.getCallConfigs();
                        AppManager.log('i', className, "保存通话相关配置");
                        // Only the call charge setting text is kept from the call group.
                        PreferencesUtil.putString(imPrefs, "callChargeSettingDesc", callConfigs.getCallChargeSetting());
                    }

                    // 语音编辑
                    if (configs.getRecordConfigs() != null) {
                        RecordConfig recordConfigs = configs.getRecordConfigs();
                        AppManager.log('i', className, "保存语音签名配置");
                        PreferencesUtil.putInt(imPrefs, "minRecordSession", recordConfigs.getMinRecordingSessionInt());
                        PreferencesUtil.putInt(imPrefs, "maxRecordSession", recordConfigs.getMaxRecordingSessionInt());
                        PreferencesUtil.putInt(imPrefs, "minCallForRecord", recordConfigs.getMinCallForRecordInt());
                    }

                    // 其他配置
                    if (configs.getOtherConfigs() != null) {
                        AnonymousConfig otherConfigs = configs.getOtherConfigs();
                        AppManager.log('i', className, "保存其他配置");
                        PreferencesUtil.putInt(imPrefs, "anonymousChangeTime", otherConfigs.getAnonyMousMatchChangeTimeInt());

                        // memberPurchase is overwritten only when the raw value is non-empty, so a
                        // blank value keeps the previous setting.
                        if (!TextUtils.isEmpty(otherConfigs.getIsOpenMemberPurcahse())) {
                            AppManager.log('i', className, "保存会员购买开关配置");
                            PreferencesUtil.putInt(imPrefs, "memberPurchase", otherConfigs.getIsOpenMemberPurchaseInt());
                        }

                        PreferencesUtil.putFloat(imPrefs, "hongbaoLargestAmount", otherConfigs.getHongbaoLargestAmountFloat());// 红包最大金额
                        PreferencesUtil.putFloat(imPrefs, "rechargeMinimumAmount", otherConfigs.getRechargeMinimumAmountFloat());// 最小充值金额
                        PreferencesUtil.putString(imPrefs, "balanceExchangeDays", otherConfigs.getBalanceExchangeDays());// 余额兑换天数
                        PreferencesUtil.putString(imPrefs, "balanceExchangeDesc", otherConfigs.getBalanceExchangDescribed());// 兑换余额说明文字
                        PreferencesUtil.putInt(imPrefs, "maxNumChatUsers", otherConfigs.getMaxChattingCount());
                        PreferencesUtil.putInt(imPrefs, "maxNumWatchUsers", otherConfigs.getMaxWatchingCount());

                        //摇人-大厅红包配置
                        PreferencesUtil.putInt(imPrefs, "maxChatRoomHongbaoCount", otherConfigs.getMaxChatRoomHongbaoCount());
                        // The chat room hongbao limits are stored as floats next to the int count
                        // above.
                        PreferencesUtil.putFloat(imPrefs, "maxChatRoomHongbaoAmount", otherConfigs.getMaxChatRoomHongbaoAmount());
                        PreferencesUtil.putFloat(imPrefs, "maxEachChatRoomHongbaoAmount", otherConfigs.getMaxEachChatRoomHongbaoAmount());
                        PreferencesUtil.putFloat(imPrefs, "minEachChatRoomHongbaoAmount", otherConfigs.getMinEachChatRoomHongbaoAmount());
                    }
                }

                break;

            case PRESENT_LIST:
                PresentNetRes presentNetRes = PresentNetRes.parse(response, PresentNetRes.class);//解析网络获取的礼物列表数据
                // Stored before the null check, whatever parse returned.
                PrefsObjectStore.putObject(presentNetRes, PreferencesUtil.getInstance().getImDataPrefs(), "present_list");
                if (presentNetRes != null && presentNetRes.getList() != null && !presentNetRes.getList().isEmpty()) {
                    for (PresentConfigRes presentConfigRes : presentNetRes.getList()) {
                        // Only thumbnails missing from the image loader's disk cache are
                        // downloaded, and each one adds one to the pending count. The download
                        // gets an ImageCacheTask holding this service.
                        File file = ImageLoader.getInstance().getDiskCache().get(presentConfigRes.getPresentThumb());
                        if (file == null || !file.exists()) {
                            downloadImage(presentConfigRes.getPresentThumb());
                            addPending();
                        }
                    }
                }
                break;

            case SYSTEM_NUMCONFIGS:
                NumberConfigNetRes presentNumParse = NumberConfigNetRes.parse(response, NumberConfigNetRes.class);
                SharedPreferences imPrefs = PreferencesUtil.getInstance().getImDataPrefs();
                // Entries of type 1 go to present_number_list and type 2 to
                // decoration_number_list. Other types are ignored, and a later entry of the same
                // type overwrites an earlier one.
                if (null != presentNumParse && null != presentNumParse.getConfigs()) {
                    List<NumberConfigRes> numberConfigResList = presentNumParse.getConfigs();
                    for (NumberConfigRes numberConfigRes : numberConfigResList) {
                        switch (numberConfigRes.getType()) {
                            case 1://礼物put
                                PrefsObjectStore.putObject(numberConfigRes, imPrefs, "present_number_list");
                                break;
                            case 2://装扮put
                                PrefsObjectStore.putObject(numberConfigRes, imPrefs, "decoration_number_list");
                                break;
                        }
                    }
                }
                break;

            case USER_ME_ACCOUNT_BALANCE:
                // Kept on the application object rather than in preferences.
                JuziApplication.getInstance().setBalance(Balance.parse(response));
                break;

            case LOUDSPEAKER_EXPLAIN:// 获取扩音器说明
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when either key is missing, and both reads come before any
                    // write, so then neither value is stored. The exception is caught and the
                    // response still counts as complete.
                    String loudspeakerHint = json.getString("result");
                    String maxLoudspeakerHint = json.getString("maxLoudspeaker");
                    SharedPreferences new_imPrefs = PreferencesUtil.getInstance().getImDataPrefs();
                    PreferencesUtil.putString(new_imPrefs, "loudspeakerHint", loudspeakerHint);
                    PreferencesUtil.putString(new_imPrefs, "maxLoudspeakerHint", maxLoudspeakerHint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DECORATE_CONFIGS:
                DecorationStoreNetRes storeRes = DecorationStoreNetRes.parse(response, DecorationStoreNetRes.class);
                SharedPreferences configPrefs = PreferencesUtil.getInstance().getImDataPrefs();
                if (storeRes != null) {
                    // The three lists are stored first. Then every image they reference is
                    // preloaded, each preload adding one to the pending count.
                    PrefsObjectStore.putObject(storeRes.getDynamicdecoration(), configPrefs, "decorationStoreDyEffect");
                    PrefsObjectStore.putObject(storeRes.getHeadwear(), configPrefs, "decorationStoreHeadwear");
                    PrefsObjectStore.putObject(storeRes.getPendant(), configPrefs, "decorationStorePendant");

                    //动态装扮
                    cacheDecorationImages(storeRes.getDynamicdecoration());

                    //头饰
                    cacheDecorationImages(storeRes.getHeadwear());

                    //挂件
                    cacheDecorationImages(storeRes.getPendant());
                }
                break;

            case DECORATE_ME:
                DecorationMyNetRes myRes = DecorationMyNetRes.parse(response, DecorationMyNetRes.class);
                // These entries go to the juzi_run_config user preferences, not the shared config
                // file. Only the background images are preloaded.
                SharedPreferences config_user_prefs = PreferencesUtil.getInstance().getUserPrefs("juzi_run_config");
                if (myRes != null) {
                    PrefsObjectStore.putObject(myRes.getBackground(), config_user_prefs, "decorationMyBackground");
                    PrefsObjectStore.putObject(myRes.getDynamicdecoration(), config_user_prefs, "decorationMyDyEffect");
                    PrefsObjectStore.putObject(myRes.getHeadwear(), config_user_prefs, "decorationMyHeadwear");
                    PrefsObjectStore.putObject(myRes.getPendant(), config_user_prefs, "decorationMyPendant");

                    //聊天背景
                    cacheBackgroundImages(myRes.getBackground());
                }
                break;
        }

        // Runs after every case, so each response lowers the count exactly once, even when parsing
        // failed.
        completePending();
        checkFinished();
    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
        super.onFailure(response, endpoint);

        // A failed request counts as finished just like a success, so one error does not keep the
        // service running.
        completePending();
        checkFinished();
    }

    private void cacheBackgroundImages(List<BackGroundRes> myRes) {
        if (myRes != null && !myRes.isEmpty()) {
            for (BackGroundRes storeRes : myRes) {
                // Preloads the source image from each background's config; a null or empty list
                // preloads nothing.
                preloadImage(storeRes.getBackgroundConfigRes().getBackgroundSource());
            }
        }
    }

    private void cacheDecorationImages(List<DecorationConfigRes> storeRegs) {
        if (storeRegs != null && !storeRegs.isEmpty()) {
            for (DecorationConfigRes storeRes : storeRegs) {
                // Preloads the decoration's main image and, when it has dynamic entries, each of
                // their images. For example, one decoration with three dynamic entries adds four
                // to the pending count.
                preloadImage(storeRes.getNormalImg());

                if (storeRes.getDecorationDynamic() != null) {
                    for (DecorationDynamicRes staticRes : storeRes.getDecorationDynamic())
                        preloadImage(staticRes.getNormalImg());
                }
            }
        }
    }

    private void preloadImage(String url) {
        // The count is raised before the load starts, so the decrement from ConfigImageListener
        // always has a matching increment.
        addPending();
        // A 1x1 target size is requested. The bitmap is not kept here; the listener only updates
        // the count.
        ImageLoader.getInstance().loadImage(url, new ImageSize(1, 1), ImageOptionsFactory.getDefaultOptions(), new ConfigImageListener(this));
    }

    private void downloadImage(String url) {
        // Unlike preloadImage, this does not touch the counter; the PRESENT_LIST case adds the
        // pending entry after calling it.
        AppClient.getInstance(JuziApplication.mContext).getAbsolute(url, null, new FileDownloadHandler(JuziApplication.mContext, url, null, new ImageCacheTask(this, url)));
    }
}
