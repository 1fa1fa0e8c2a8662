/*
 * Stand-in for Umeng socialize's UMSocialService, a plain local sign-in and share service: no
 * platform app or server is reached. A sign-in (doOauthVerify) answers its listener with the
 * platform handler's locally made account, or an error when no handler for the platform was
 * added. A share (openShare) goes, as if chosen on the panel, to the platform a test's own call
 * picked (pick), else to the first offered platform that has content, and answers its listener
 * with success (200). Answers come on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** the user's choice on the next share panel, null for the first offered */
    private static SHARE_MEDIA picked;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    /** The platform the user chooses on the next share panel (a test's own call). */
    public static void pick(SHARE_MEDIA platform) {
        picked = platform;
    }

    public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
        SHARE_MEDIA chosen = picked != null && contents.containsKey(picked) ? picked : null;
        picked = null;
        for (SHARE_MEDIA platform : config.getOfferedPlatforms()) {
            if (chosen == null && contents.containsKey(platform)) {
                chosen = platform;
                break;
            }
        }
        // An empty panel offers nothing to choose, so nothing is shared.
        if (chosen == null)
            return;
        final SHARE_MEDIA platform = chosen;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, 200, new SocializeEntity(descriptor));
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        final UMSsoHandler handler = SocializeConfig.getHandler(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    listener.onError(new SocializeException("no handler added for " + platform), platform);
                    return;
                }
                listener.onStart(platform);
                listener.onComplete(handler.authorize(), platform);
            }
        });
    }
}
