package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.DecorationStoreGridAdapter;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰商店-头饰
 */
public class StoreHeadwearPage extends BaseDecorationFragment<DecorationConfigRes> {

    /**
     * Loads the store list that LoadConfigService cached under "decorationStoreHeadwear"; an empty list when
     * nothing is cached yet.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        decorationType = PageType.TYPE_FIRST;

        items = (List<DecorationConfigRes>) PrefsObjectStore.getObject(PreferencesUtil.getInstance().getImDataPrefs(),
                "decorationStoreHeadwear");
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new DecorationStoreGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
