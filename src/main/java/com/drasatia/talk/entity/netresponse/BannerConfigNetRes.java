/*
 * Wraps the banner list of a config answer and keeps it between runs. saveToFile stores the bare
 * list, not this wrapper, in the IM-data preferences under AppConfigKeys.bannerRes, where
 * DiscoverFragment reads it back.
 */
package com.drasatia.talk.entity.netresponse;

import android.content.SharedPreferences;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.BannerRes;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

import java.util.List;

public class BannerConfigNetRes extends BaseEntity {

    private List<BannerRes> banners;

    public List<BannerRes> getBanners() {
        return banners;
    }

    /**
     * 将Banner列表保存到 SharedPreferences
     */
    public static void saveToFile(BannerConfigNetRes res) {
        // A null response or a null list writes nothing, but an empty list is still stored.
        if (res == null || res.getBanners() == null) {
            return;
        }

        SharedPreferences preferences = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();
        // Overwrites any list stored before, so the latest answer wins; readers must cast the
        // stored object back to List<BannerRes>.
        PrefsObjectStore.putObject(res.getBanners(), preferences, PreferencesUtil.AppConfigKeys.bannerRes);
    }
}
