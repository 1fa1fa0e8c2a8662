/*
 * Hosts the three decoration-store tabs in a pager and keeps their lists current. In onCreate, the
 * base class runs init first, which builds the three pages, gives each the current callback and
 * creates the adapter. Then loadData sends a DECORATE_CONFIGS request. onSuccess caches the
 * headwear, pendant and dynamic-effect lists in the IM-data prefs, under the keys the store pages
 * load from, and hands the lists to the pages. initViews binds the adapter and indicator each time
 * the view is made.
 */
package com.drasatia.talk.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.DecorationTabPagerAdapter;
import com.drasatia.talk.entity.netresponse.DecorationStoreNetRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰商店fragment
 */
public class PersonalityDecorationFragment extends BaseTabFragment {

    /**
     * Headwear, pendant, dynamic effect: the order of decorationStoreTabTitle.
     */
    List<BaseDecorationFragment> tabs;
    StoreHeadwearPage headwearTab;
    StorePendantPage pendantTab;
    StoreDyEffectPage dynamicEffectTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point init has created the tabs.
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_decoration_fragment;
    }

    @Override
    public void init() {
        this.type = 0;
        tabs = new ArrayList<>();
        headwearTab = new StoreHeadwearPage();
        pendantTab = new StorePendantPage();
        dynamicEffectTab = new StoreDyEffectPage();

        // callback is read once, here during onCreate, so setCallback must come before the
        // fragment is created; a later setCallback does not reach the pages.
        headwearTab.setSelectListener(callback);
        pendantTab.setSelectListener(callback);
        dynamicEffectTab.setSelectListener(callback);

        // The pager shows the pages in add order.
        tabs.add(headwearTab);
        tabs.add(pendantTab);
        tabs.add(dynamicEffectTab);
        // The adapter is built once per instance; initViews puts it on every new view.
        createAdapter();
    }

    @Override
    public void initViews(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.personality_decoration_tab_fragment);
        viewPager = (ViewPager) view.findViewById(R.id.personality_decoration_page_fragment);
        // Each rebuilt pager gets the same adapter instance, holding the pages made in init.
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void createAdapter() {
        // Only replaces the field: a pager already on screen keeps its old adapter until the next
        // initViews binds the new one.
        adapter = new DecorationTabPagerAdapter(this, tabs);
    }

    /**
     * 重新拉取商店列表 (DECORATE_CONFIGS)
     */
    public void loadData() {
        // The answer comes back to this fragment's onSuccess tagged DECORATE_CONFIGS, which picks
        // the case below.
        ApiRequests.fetchDecorateConfigs(new SynchronousResponseHandler(null, this, ApiEndpoint.DECORATE_CONFIGS));
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        // super.onSuccess runs for every endpoint; any endpoint other than DECORATE_CONFIGS has no
        // case here.
        super.onSuccess(response, endpoint);
        switch (endpoint) {
            case DECORATE_CONFIGS: {
                // parse gives null for an empty or unparsable answer, so such an answer changes
                // neither the cache nor the tabs.
                DecorationStoreNetRes storeRes = DecorationStoreNetRes.parse(response, DecorationStoreNetRes.class);
                // The tabs exist only after init(); an earlier answer only refreshes the cache the
                // tabs start from.
                if (storeRes != null) {
                    SharedPreferences prefs = PreferencesUtil.getInstance().getImDataPrefs();
                    // Each list goes under the key its store page reads in initData, so a page
                    // created later starts from this answer.
                    PrefsObjectStore.putObject(storeRes.getDynamicdecoration(), prefs, "decorationStoreDyEffect");
                    PrefsObjectStore.putObject(storeRes.getHeadwear(), prefs, "decorationStoreHeadwear");
                    PrefsObjectStore.putObject(storeRes.getPendant(), prefs, "decorationStorePendant");
                    if (tabs != null) {
                        // Pushes the fresh lists into the pages that already exist, beside caching
                        // them.
                        headwearTab.setItems(storeRes.getHeadwear());
                        pendantTab.setItems(storeRes.getPendant());
                        dynamicEffectTab.setItems(storeRes.getDynamicdecoration());
                    }
                }
                break;
            }
        }
    }
}
