package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.BackgroundPagerAdapter;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的装饰-背景
 */
public class MyBackgroundPage extends BaseDecorationFragment<BackGroundRes> {

    /**
     * Starts from the list last cached under "decorationMyBackground" (DECORATE_ME); DecorationFragment
     * refreshes it through setItems.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        decorationType = PageType.TYPE_FOURTH;

        items = (List<BackGroundRes>) PrefsObjectStore.getObject(
                PreferencesUtil.getInstance().getUserPrefs("juzi_run_config"), "decorationMyBackground");
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new BackgroundPagerAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
