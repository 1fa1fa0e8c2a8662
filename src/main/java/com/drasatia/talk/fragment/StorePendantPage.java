package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.DecorationStoreGridAdapter;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 装饰商店-挂件
 */
public class StorePendantPage extends BaseDecorationFragment<DecorationConfigRes> {

    /**
     * Loads the store list that LoadConfigService cached under "decorationStorePendant"; an empty list when
     * nothing is cached yet.
     */
    @Override
    public void initData() {
        loadCachedItems(PageType.TYPE_SECOND, PreferencesUtil.getInstance().getImDataPrefs(), "decorationStorePendant");
    }

    @Override
    public void setupAdapter() {
        adapter = new DecorationStoreGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
