/*
 * Supplies the gift list to the shared decoration page. initData reads the cached gift response
 * stored under "present_list" in the IM data preferences. setupAdapter then wraps the resulting
 * items in a PresentPagerAdapter together with the page callback.
 */
package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.PresentPagerAdapter;
import com.drasatia.talk.entity.PresentConfigRes;
import com.drasatia.talk.entity.netresponse.PresentNetRes;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * 礼物列表
 */
public class PresentListFragment extends BaseDecorationFragment<PresentConfigRes> {

    @Override
    public void initData() {
        decorationType = 4;

        PresentNetRes netRes = (PresentNetRes) PrefsObjectStore.getObject(PreferencesUtil.getInstance().getImDataPrefs(),
                "present_list");
        if (netRes != null) {
            items = netRes.getList();
        }
        // Covers both an absent cache entry and a cached response with no list, so items is never
        // null once this method returns.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new PresentPagerAdapter(callback, items);
    }

    @Override
    public void initView(View fragmentView) {
    }
}
