/*
 * Lists the user's owned backgrounds under PageType.TYPE_FOURTH. Its items come from
 * getUserPrefs("juzi_run_config"), while the store pages read the IM-data prefs.
 */
package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.BackgroundPagerAdapter;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 我的装饰-背景
 */
public class MyBackgroundPage extends BaseDecorationFragment<BackGroundRes> {

    /**
     * Starts from the list last cached under "decorationMyBackground" (DECORATE_ME); DecorationFragment
     * refreshes it through setItems.
     */
    @Override
    public void initData() {
        loadCachedItems(PageType.TYPE_FOURTH, PreferencesUtil.getInstance().getUserPrefs("juzi_run_config"), "decorationMyBackground");
    }

    @Override
    public void setupAdapter() {
        // Unlike the other owned-decoration pages, which use a grid adapter, this page hands items
        // and callback to a BackgroundPagerAdapter.
        adapter = new BackgroundPagerAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
