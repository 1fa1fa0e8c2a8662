package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.adapter.MyDecorationGridAdapter;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的装饰-动效
 */
public class MyDyEffectPage extends BaseDecorationFragment<DecorationMyRes> {

    /**
     * Starts from the list last cached under "decorationMyDyEffect" (DECORATE_ME); DecorationFragment
     * refreshes it through setItems.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        decorationType = PageType.TYPE_THIRD;

        items = (List<DecorationMyRes>) PrefsObjectStore.getObject(
                PreferencesUtil.getInstance().getUserPrefs("juzi_run_config"), "decorationMyDyEffect");
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new MyDecorationGridAdapter(callback, items);
    }

    @Override
    public void initView(View rootView) {
    }
}
