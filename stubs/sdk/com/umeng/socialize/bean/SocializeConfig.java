/*
 * Stand-in for Umeng socialize's SocializeConfig: the platforms a share panel offers, in order,
 * and the handlers added to the SDK (one a platform, the last added wins).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocializeConfig {

    private static final Map<SHARE_MEDIA, UMSsoHandler> handlers = new ConcurrentHashMap<SHARE_MEDIA, UMSsoHandler>();

    private List<SHARE_MEDIA> order = Arrays.asList(SHARE_MEDIA.values());
    private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

    public static void register(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    public static UMSsoHandler getHandler(SHARE_MEDIA platform) {
        return handlers.get(platform);
    }

    public void setPlatformOrder(SHARE_MEDIA... order) {
        this.order = Arrays.asList(order);
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = Arrays.asList(platforms);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        register(handler);
    }

    /**
     * Null when no added handler answers to this request code.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode)
                return handler;
        }
        return null;
    }

    /**
     * The offered platforms in panel order: those of the order first, then the rest as set.
     */
    public List<SHARE_MEDIA> getOfferedPlatforms() {
        List<SHARE_MEDIA> offered = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA platform : order) {
            if (platforms.contains(platform))
                offered.add(platform);
        }
        for (SHARE_MEDIA platform : platforms) {
            if (!offered.contains(platform))
                offered.add(platform);
        }
        return offered;
    }
}
