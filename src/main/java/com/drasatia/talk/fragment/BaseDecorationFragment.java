/*
 * Base for pager pages that each show a list of decoration entities of type T, tagged with a type
 * code from PageType. A subclass fills items in initData, which the constructor calls, and builds
 * adapter in setupAdapter during onCreate. In onCreateView, initPager binds the pager and
 * indicator, and then initView finishes the views. The host activity must be a BaseActivity and is
 * kept as callback. Later data arrives through setItems, which refills items in place, notifies
 * the adapter and updates the indicator; the indicator shows only when the adapter has more than
 * one page.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonalityDecoration;
import com.drasatia.talk.adapter.GiftPagerAdapter;
import com.drasatia.talk.adapter.MyDecorationGridAdapter;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.widget.AutoLinkTextView;
import com.drasatia.talk.widget.callback.ItemActionListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰基类
 */
public abstract class BaseDecorationFragment<T extends BaseEntity> extends Fragment {

    /**
     * Page type codes 0 through 4; getType returns whatever loadCachedItems last stored in
     * decorationType.
     */
    public static class PageType {
        public static final int TYPE_FIRST = 0x00;
        public static final int TYPE_SECOND = 0x01;
        public static final int TYPE_THIRD = 0x02;
        public static final int TYPE_FOURTH = 0x03;
        public static final int TYPE_FIFTH = 0x04;
    }

    protected int decorationType;
    protected List<T> items;
    protected View rootView;
    protected CirclePageIndicator indicator;
    protected ViewPager pager;
    protected GiftPagerAdapter adapter;
    /**
     * Given to the adapter only in initPager, so calling setSelectListener after the view exists
     * does not reach an adapter that is already bound.
     */
    protected ItemActionListener selectListener;
    protected BaseActivity callback;


    /**
     * initData runs inside this superclass constructor, before the subclass's own field
     * initializers, so a subclass field that has an initializer is assigned again after initData
     * returns.
     */
    public BaseDecorationFragment() {
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        callback = (BaseActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppManager.log('d', "ranktype----", "onCreate");
        super.onCreate(savedInstanceState);
        // The adapter must exist before onCreateView, because initPager binds it to the pager and
        // sets its listener without a null check.
        setupAdapter();
        // Only when both checks pass is the host cast to AutoLinkTextView.OnUrlClickListener and
        // set as the grid adapter's URL click listener.
        if(adapter instanceof MyDecorationGridAdapter && callback instanceof PersonalityDecoration) {
            ((MyDecorationGridAdapter) adapter).setListener(((AutoLinkTextView.OnUrlClickListener) callback));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_decoration_item, container, false);
        // Pager and indicator are bound before initView, so a subclass can use them there.
        initPager();
        initView(rootView);
        return rootView;
    }

    protected void initPager() {
        pager = (ViewPager) rootView.findViewById(R.id.decoration_select_page);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.decoration_select_indicator);
        pager.setAdapter(adapter);
        adapter.setListener(selectListener);
        indicator.setViewPager(pager);
        updateIndicator();
    }

    /**
     * 加载视图
     */
    public abstract void initView(View rootView);


    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化适配器
     */
    public abstract void setupAdapter();

    /**
     * A page of this type starts from the list cached under key; an empty list when nothing is
     * cached yet.
     */
    @SuppressWarnings("unchecked")
    protected void loadCachedItems(int type, SharedPreferences prefs, String key) {
        decorationType = type;
        items = (List<T>) PrefsObjectStore.getObject(prefs, key);
        if (items == null) {
            items = new ArrayList<>();
        }
    }


    public int getType() {
        return decorationType;
    }

    public ItemActionListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(ItemActionListener selectListener) {
        this.selectListener = selectListener;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 更新适配器数据
     * @param items 数据
     */
    public void setItems(List<T> items) {
        // Copies the new entries into the existing list instead of replacing it. Before initData
        // has created items, nothing is copied, but the indicator is still updated.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyAdapter();
        }
        updateIndicator();
    }


    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    protected void updateIndicator() {
        if (indicator != null && adapter != null) {
            // For example, a count of 1 hides the dots and a count of 2 shows them; nothing
            // happens before initPager has set indicator.
            if (adapter.getCount() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

    }
}
