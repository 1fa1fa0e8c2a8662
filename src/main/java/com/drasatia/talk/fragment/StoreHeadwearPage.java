package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.DecorationStoreGridAdapter;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 装饰商店-头饰
 */
public class StoreHeadwearPage extends BaseDecorationFragment<DecorationConfigRes> {

    /**
     * Loads the store list that LoadConfigService cached under "decorationStoreHeadwear"; an empty list when
     * nothing is cached yet.
     */
    @Override
    public void initData() {
        loadCachedItems(PageType.TYPE_FIRST, PreferencesUtil.getInstance().getImDataPrefs(), "decorationStoreHeadwear");
    }

    @Override
    public void setupAdapter() {
        adapter = new DecorationStoreGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
