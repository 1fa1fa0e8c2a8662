/*
 * Builds and opens an Umeng share panel, then reports successful shares to the server. The create
 * methods pick a bit mask of ShareChannel codes and share data. configureService registers a
 * handler and content for each selected platform and sets the platform list; openShare shows the
 * panel with this object as listener. onComplete maps a successful platform to a ShareChannel and
 * posts it to the share-tasks endpoint, whose response goes to the constructor's callback. The
 * static showResultToast flag set in configureService decides whether that logging and reporting
 * happen, so it is shared by every instance.
 */
package com.drasatia.talk.umlogin;

import android.content.Context;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.model.ShareChannel;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.umlogin.share.DefaultShareData;
import com.drasatia.talk.umlogin.share.SmsShareData;
import com.drasatia.talk.umlogin.share.WeiboShareData;
import com.drasatia.talk.umlogin.share.WxCircleShareData;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMShare implements SocializeListeners.SnsPostListener {
    private static final String LOG_TAG = "com.drasatia.talk.umlogin.UMShare";

    /**
     * Used to build the WeChat handlers and the AppClient; the QQ handlers, the panel and the
     * response handler use the activity instead.
     */
    private Context context;
    private BaseActivity activity;
    /**
     * Replaced on every configureService call; openShare uses its argument, not this field.
     */
    private UMSocialService socialService;
    private ResponseListener callback;
    
    /**
     * Static, so the most recent configureService call on any instance decides whether onComplete
     * logs and reports. It gates no toast: the failure toast shows regardless.
     */
    private static boolean showResultToast;
    
    public UMShare(Context context, BaseActivity activity,
            ResponseListener callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Fills one instance of each share data class and enables all six channels with reporting on.
     */
    public UMSocialService createDefaultService() {
        final SmsShareData smsShareData = new SmsShareData().fill();
        
        final WeiboShareData weiboShareData = new WeiboShareData().fill();
        final WxCircleShareData wxCircleShareData = new WxCircleShareData()
                .fill();
        final DefaultShareData shareData = new DefaultShareData().fill();

        return this.createService(smsShareData, weiboShareData,
                wxCircleShareData, shareData, true);
    }

    public UMSocialService createService(SmsShareData smsShareData,
            WeiboShareData weiboShareData, WxCircleShareData wxCircleShareData,
            DefaultShareData defaultShareData, boolean showResultToast) {
        // OR of all six channel codes, so every bit test in configureService passes; the leading
        // 0x0 changes nothing.
        int allMask = 0x0 | ShareChannel.SHARE_SMS.getCode()
                | ShareChannel.SHARE_SINA.getCode()
                | ShareChannel.SHARE_WX_FRENDS.getCode()
                | ShareChannel.SHARE_WX_CIRCLE.getCode()
                | ShareChannel.SHARE_QZONE.getCode() | ShareChannel.SHARE_QQ.getCode();

        return this.configureService(allMask, smsShareData, weiboShareData,
                wxCircleShareData, defaultShareData, showResultToast);
    }

    /**
     * Same as createDefaultService, but the caller's mask picks the channels, e.g.
     * SHARE_QQ.getCode() | SHARE_QZONE.getCode() gives a panel with only QQ and QZone.
     */
    public UMSocialService createServiceForPlatforms(int mask) {
        return this.configureService(mask,
                new SmsShareData().fill(),
                new WeiboShareData().fill(),
                new WxCircleShareData().fill(),
                new DefaultShareData().fill(),
                true);
    }

    /**
     * Each block below runs only when its channel's bits are all present in mask, adding the
     * platform, registering its handler and setting platform-specific content on the service.
     */
    public UMSocialService configureService(int mask,
            SmsShareData smsShareData, WeiboShareData weiboShareData,
            WxCircleShareData wxCircleShareData,
            DefaultShareData defaultShareData, boolean showResultToast) {
        
        // 分享成功后是否记录并上报
        UMShare.showResultToast = showResultToast;
        
        final String DESCRIPTOR = "com.umeng.share";
        socialService = UMServiceFactory
                .getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);

        // Collects platforms in block order; the display order is set separately just below.
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

        // 设置平台顺序
        socialService.getConfig().setPlatformOrder(SHARE_MEDIA.SMS,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

        // A channel counts only if every bit of its code is set in mask, not merely one of them.
        if ((mask & ShareChannel.SHARE_SMS.getCode()) == ShareChannel.SHARE_SMS.getCode()) {
            platforms.add(SHARE_MEDIA.SMS);
            final SmsHandler smsHandler = new SmsHandler();
            smsHandler.addToSocialSDK();
            SmsShareContent smsShareContent = new SmsShareContent();
            // SMS content carries only the text; URL, image and title are not used.
            smsShareContent.setShareContent(smsShareData.getContent());
            socialService.setShareMedia(smsShareContent);
        }

        if ((mask & ShareChannel.SHARE_SINA.getCode()) == ShareChannel.SHARE_SINA.getCode()) {
            platforms.add(SHARE_MEDIA.SINA);
            // Sina's handler goes through the config's SSO setter, while the other platforms call
            // addToSocialSDK.
            socialService.getConfig().setSsoHandler(new SinaSsoHandler());
            SinaShareContent sinaContent = new SinaShareContent();
            sinaContent.setTargetUrl(weiboShareData.getUrl());
            sinaContent.setShareMedia(weiboShareData.getImage());
            sinaContent.setTitle(weiboShareData.getTitle());
            sinaContent.setShareContent(weiboShareData.getContent());
            socialService.setShareMedia(sinaContent);
        }

        if ((mask & ShareChannel.SHARE_WX_FRENDS.getCode()) == ShareChannel.SHARE_WX_FRENDS.getCode()) {
            platforms.add(SHARE_MEDIA.WEIXIN);
            // WeChat friends and moments each build their own handler from the same "weixin.appId"
            // and "weixin.appSecret" config keys; only the moments one calls setToCircle(true).
            final UMWXHandler wxHandler = new UMWXHandler(this.context,
                    ConfigManager.getInstance().getString("weixin.appId"),
                    ConfigManager.getInstance().getString("weixin.appSecret"));
            wxHandler.addToSocialSDK();

            // 微信好友
            WeiXinShareContent wxContent = new WeiXinShareContent();
            // WeChat friends, QQ and QZone all use defaultShareData; moments uses
            // wxCircleShareData and Sina uses weiboShareData.
            wxContent.setTargetUrl(defaultShareData.getUrl());
            wxContent.setShareMedia(defaultShareData.getImage());
            wxContent.setTitle(defaultShareData.getTitle());
            wxContent.setShareContent(defaultShareData.getContent());
            socialService.setShareMedia(wxContent);
        }

        if ((mask & ShareChannel.SHARE_WX_CIRCLE.getCode()) == ShareChannel.SHARE_WX_CIRCLE.getCode()) {
            platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            final UMWXHandler circleHandler = new UMWXHandler(this.context,
                    ConfigManager.getInstance().getString("weixin.appId"),
                    ConfigManager.getInstance().getString("weixin.appSecret"));
            circleHandler.setToCircle(true);
            circleHandler.addToSocialSDK();

            CircleShareContent circleShareContent = new CircleShareContent();
            circleShareContent.setTargetUrl(wxCircleShareData.getUrl());
            circleShareContent.setShareMedia(wxCircleShareData.getImage());
            circleShareContent.setShareContent(wxCircleShareData.getContent());
            circleShareContent.setTitle(wxCircleShareData.getTitle());
            socialService.setShareMedia(circleShareContent);
        }
        
        if ((mask & ShareChannel.SHARE_QQ.getCode()) == ShareChannel.SHARE_QQ.getCode()) {  
            platforms.add(SHARE_MEDIA.QQ);
          
            // QQ sso 支持
            final UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this.activity, ConfigManager.getInstance().getString("qq.appId"), ConfigManager.getInstance().getString("qq.appKey"));
            qqSsoHandler.addToSocialSDK();
            
            // QQ
            QQShareContent qqContent = new QQShareContent();
            qqContent.setTargetUrl(defaultShareData.getUrl());
            qqContent.setShareMedia(defaultShareData.getImage());
            qqContent.setTitle(defaultShareData.getTitle());
            qqContent.setShareContent(defaultShareData.getContent());
            socialService.setShareMedia(qqContent);
        }
        if ((mask & ShareChannel.SHARE_QZONE.getCode()) == ShareChannel.SHARE_QZONE.getCode()) {
            platforms.add(SHARE_MEDIA.QZONE);
            
            final QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this.activity, ConfigManager.getInstance().getString("qq.appId"), ConfigManager.getInstance().getString("qq.appKey"));
            qZoneSsoHandler.addToSocialSDK();
            
            QZoneShareContent qZoneShareContent = new QZoneShareContent();
            qZoneShareContent.setTargetUrl(defaultShareData.getUrl());
            qZoneShareContent.setShareMedia(defaultShareData.getImage());
            qZoneShareContent.setTitle(defaultShareData.getTitle());
            qZoneShareContent.setShareContent(defaultShareData.getContent());
            socialService.setShareMedia(qZoneShareContent);
        }
        
        // Only the collected platforms are shown; a mask with no matching bits gives an empty
        // array.
        socialService.getConfig().setPlatforms(platforms.toArray(new SHARE_MEDIA[platforms.size()]));
        return socialService;
    }

    /**
     * Passing this as the listener routes the result to onStart and onComplete below.
     */
    public void openShare(UMSocialService socialService) {
        socialService.openShare(this.activity, this);
    }

    // ///////////////////////// CALLBACK /////////////////////// //
    @Override
    public void onComplete(SHARE_MEDIA source, int err, SocializeEntity result) {
        // 200 is the only code treated as success; any other code shows a failure toast and logs
        // the code whatever showResultToast is.
        if (err == 200) {
            if (UMShare.showResultToast) {
                switch (source) {
                case WEIXIN:
                    AppManager.log('d', LOG_TAG, "微信分享成功");
                    this.reportShareTask(ShareChannel.SHARE_WX_FRENDS);
                    break;
                case WEIXIN_CIRCLE:
                    AppManager.log('d', LOG_TAG, "微信朋友圈分享成功");
                    this.reportShareTask(ShareChannel.SHARE_WX_CIRCLE);
                    break;
                case SINA:
                    AppManager.log('d', LOG_TAG, "新浪微博分享成功");
                    this.reportShareTask(ShareChannel.SHARE_SINA);
                    break;
                case QZONE:
                    AppManager.log('d', LOG_TAG, "QQ空间分享成功");
                    this.reportShareTask(ShareChannel.SHARE_QZONE);
                    break;
                case QQ:
                    AppManager.log('d', LOG_TAG, "QQ分享成功");
                    this.reportShareTask(ShareChannel.SHARE_QQ);
                    break;
                // SMS and any other platform land here: nothing is logged or reported.
                default:
                    break;
                }
            }
        } else {
            ToastUtil.show("分享失败!");
            AppManager.log('e', LOG_TAG, "分享失败,失败码-->" + err);
        }
    }
    
    @Override
    public void onStart() {
        // Shown for every share start, independent of showResultToast.
        ToastUtil.show("开始分享");
    }
    
    // ///////////////////////// REPORT /////////////////////// //
    private void reportShareTask(ShareChannel channel) {
        // The server receives only the channel code, as "shareType".
        RequestParams params = new RequestParams();
        params.put("shareType", channel.getCode());
        
        // The response is handled by a SynchronousResponseHandler built with the activity, the
        // constructor's callback and TASKS_SHARE.
        AppClient.getInstance(this.context).post(
                ApiEndpoint.TASKS_SHARE.getPath(),
                params,
                new SynchronousResponseHandler(this.activity, this.callback, ApiEndpoint.TASKS_SHARE));
    }
    
}
