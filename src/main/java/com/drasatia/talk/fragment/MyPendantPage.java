/*
 * Lists the user's owned pendants under PageType.TYPE_SECOND. Its cached list comes from
 * getUserPrefs("juzi_run_config") under a key of its own.
 */
package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.MyDecorationGridAdapter;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 我的装饰-挂件
 */
public class MyPendantPage extends BaseDecorationFragment<DecorationMyRes> {

    /**
     * Starts from the list last cached under "decorationMyPendant" (DECORATE_ME); DecorationFragment
     * refreshes it through setItems.
     */
    @Override
    public void initData() {
        loadCachedItems(PageType.TYPE_SECOND, PreferencesUtil.getInstance().getUserPrefs("juzi_run_config"), "decorationMyPendant");
    }

    @Override
    public void setupAdapter() {
        // The adapter takes the items and callback held by the base class, and uses the grid
        // adapter shared by the other owned pages.
        adapter = new MyDecorationGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
