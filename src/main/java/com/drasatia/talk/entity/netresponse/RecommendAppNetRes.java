/*
 * Response entity holding a list of RecommendedAppRes entries, plus a static helper that writes
 * that list into the IM data SharedPreferences.
 */
package com.drasatia.talk.entity.netresponse;

import android.content.SharedPreferences;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.RecommendedAppRes;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

import java.util.List;

public class RecommendAppNetRes extends BaseEntity{

    private List<RecommendedAppRes> apps;

    public List<RecommendedAppRes> getApps() {
        return apps;
    }

    public void setApps(List<RecommendedAppRes> apps) {
        this.apps = apps;
    }

    /**
     * 将推荐应用列表保存到 SharedPreferences
     */
    public static void saveToFile(RecommendAppNetRes res) {
        // A null response or null list returns without writing, which leaves any earlier value
        // under the key untouched; an empty list is still written.
        if (res == null || res.getApps() == null) {
            return;
        }

        SharedPreferences preferences = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();
        // Any reader must use the same preferences and the key recommendedRes.
        PrefsObjectStore.putObject(res.getApps(), preferences, "recommendedRes");
    }
}
