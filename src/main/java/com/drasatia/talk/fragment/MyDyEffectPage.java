/*
 * Lists the user's owned dynamic effects under PageType.TYPE_THIRD. It reads the same user prefs
 * file as the other owned pages, but under its own key.
 */
package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.MyDecorationGridAdapter;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 我的装饰-动效
 */
public class MyDyEffectPage extends BaseDecorationFragment<DecorationMyRes> {

    /**
     * Starts from the list last cached under "decorationMyDyEffect" (DECORATE_ME); DecorationFragment
     * refreshes it through setItems.
     */
    @Override
    public void initData() {
        loadCachedItems(PageType.TYPE_THIRD, PreferencesUtil.getInstance().getUserPrefs("juzi_run_config"), "decorationMyDyEffect");
    }

    @Override
    public void setupAdapter() {
        // The grid adapter takes the same items list and callback the base class holds, shared
        // with the owned headwear and pendant pages.
        adapter = new MyDecorationGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
