package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.DecorationStoreGridAdapter;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰商店-挂件
 */
public class StorePendantPage extends BaseDecorationFragment<DecorationConfigRes> {

    /**
     * Loads the store list that LoadConfigService cached under "decorationStorePendant"; an empty list when
     * nothing is cached yet.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        decorationType = PageType.TYPE_SECOND;

        items = (List<DecorationConfigRes>) PrefsObjectStore.getObject(PreferencesUtil.getInstance().getImDataPrefs(),
                "decorationStorePendant");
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
