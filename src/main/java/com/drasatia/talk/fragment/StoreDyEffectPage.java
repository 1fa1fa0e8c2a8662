package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.DecorationStoreGridAdapter;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 装饰商店-动效
 */
public class StoreDyEffectPage extends BaseDecorationFragment<DecorationConfigRes> {

    /**
     * Loads the store list that LoadConfigService cached under "decorationStoreDyEffect"; an empty list when
     * nothing is cached yet.
     */
    @Override
    public void initData() {
        loadCachedItems(PageType.TYPE_THIRD, PreferencesUtil.getInstance().getImDataPrefs(), "decorationStoreDyEffect");
    }

    @Override
    public void setupAdapter() {
        adapter = new DecorationStoreGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
