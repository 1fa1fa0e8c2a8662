/*
 * Hosts two tabbed pages in a ViewPager driven by a TabPageIndicator: a received list at index 0
 * and a sent list at index 1, each tab with its own circular badge. onCreate either builds the two
 * fragments fresh or, after the activity is recreated, recovers them from the FragmentManager.
 * initData then hands that list to the pager adapter. The same list is the shared state that every
 * later callback indexes into. Range and item changes go to both fragments, activity results are
 * routed by request code, and showing a badge or reselecting a tab asks the matching fragment to
 * refresh.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.TabPagerAdapter2;
import com.drasatia.talk.fragment.BaseTabFragment2;
import com.drasatia.talk.fragment.CallApplyFragment;
import com.drasatia.talk.fragment.CallApplyReceivedFragment;
import com.drasatia.talk.fragment.CallApplySentFragment;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.CircleBadgeView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CallApplyTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabPageIndicator.OnTabReselectedListener {

    public static final int TAB_INDEX_FIRST = 0;

    public static final int TAB_INDEX_SECOND = 1;

    /**
     * Request codes 100 and 101 are how onActivityResult routes a result to fragment 0 or fragment
     * 1; a child started with any other code gets no forwarding.
     */
    public static final int REQUEST_CODE_FIRST_PAGE = 100;

    public static final int REQUEST_CODE_SECOND_PAGE = 101;

    public static final int PAGE_FIRST = 0;

    public static final int PAGE_SECOND = 1;

    public static final int PAGE_SPECIAL_CODE = 199;

    /**
     * The expected fragment count; restoreFragments tops the recovered list up to this size.
     */
    private static final int PAGE_COUNT = 2;

    private ViewPager viewPager;

    private TabPagerAdapter2 pagerAdapter;

    private TabPageIndicator tabIndicator;

    /**
     * Index 0 holds the received fragment and index 1 the sent one. onActivityResult,
     * setTabBadgeVisible and onTabReselected call get(0) or get(1) directly, so the list must hold
     * both before any of them run.
     */
    private List<CallApplyFragment> fragments;

    private CircleBadgeView firstTabBadge;

    private CircleBadgeView secondTabBadge;

    /**
     * Arguments from the launching intent, kept so that a received fragment created during restore
     * gets the same arguments as one created on a fresh start; may be null when the intent has no
     * such extra.
     */
    private Bundle startBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_call_apply_tab_page);
        startBundle = getIntent().getBundleExtra("bundle");
        // On a fresh start both fragments are new; after recreation the FragmentManager already
        // holds the old instances, so they are looked up rather than created twice.
        if (savedInstanceState == null) {
            fragments = new ArrayList<CallApplyFragment>();
            CallApplyReceivedFragment fragment = new CallApplyReceivedFragment();
            fragment.setArguments(startBundle);
            fragments.add(0, fragment);
            fragments.add(1, new CallApplySentFragment());
        } else {
            AppManager.log('e', tag, "页面销毁重建");
            restoreFragments(savedInstanceState);
        }
        initUi();
    }

    private void restoreFragments(Bundle savedInstanceState) {
        // The list is rebuilt from the manager only when this instance has no fragments assigned
        // yet.
        if (fragments != null && fragments.size() > 0) {
            AppManager.log('i', tag, "fragment 列表不为空,size-->" + fragments.size());
        } else {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list == null) {
                AppManager.log('e', tag, "FragmentManager获取到的fragment list为空");
            } else {
                fragments = new ArrayList<CallApplyFragment>();
                // A received fragment goes at 0 and a sent one at 1, whatever order the manager
                // lists them in. A sent fragment is kept only if a received one was found.
                CallApplyReceivedFragment restoredReceived = null;
                CallApplySentFragment restoredSent = null;
                for (Fragment fragment : list) {
                    if (fragment instanceof CallApplyReceivedFragment) {
                        restoredReceived = (CallApplyReceivedFragment) fragment;
                    } else if (fragment instanceof CallApplySentFragment) {
                        restoredSent = (CallApplySentFragment) fragment;
                    }
                }
                if (restoredReceived != null) {
                    fragments.add(0, restoredReceived);
                    if (restoredSent != null) fragments.add(1, restoredSent);
                }
                // Example: if only a sent fragment was found, tempSize is 0 and two new fragments
                // are created, so the found sent one is not used; if only a received one was
                // found, tempSize is 1 and a new sent fragment is appended at 1.
                int tempSize = fragments.size();
                if (tempSize < PAGE_COUNT) {
                    AppManager.log('w', tag, "当前取出的fragment list不完整,list size--->" + tempSize);
                    switch (tempSize) {
                        case 0:
                            CallApplyReceivedFragment newReceived = new CallApplyReceivedFragment();
                            newReceived.setArguments(startBundle);
                            fragments.add(0, newReceived);
                            fragments.add(1, new CallApplySentFragment());
                            break;
                        case 1:
                            fragments.add(1, new CallApplySentFragment());
                            break;
                        default:
                            break;
                    }
                } else {
                    AppManager.log('i', tag, "当前取出的fragment list完整");
                }
            }
        }
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initListeners() {
        viewPager = (ViewPager) findViewById(R.id.call_apply_pager_fragment);
        tabIndicator = (TabPageIndicator) findViewById(R.id.call_apply_page_tabs);

        // The two badges differ only in the tab index passed to calculateBadgeOffset; both use the
        // same top margin, the same drawable and zero padding.
        firstTabBadge = new CircleBadgeView(this, tabIndicator);
        firstTabBadge.setBadgePosition(1);
        float offset1 = calculateBadgeOffset(2, 0, 0.1f);
        int offsetMarginTop1 = (int) getResources().getDimension(R.dimen.tab_offset_margin_top);
        firstTabBadge.setBadgeBackground(getResources().getDrawable(R.drawable.badge_circle_bgc_small));
        firstTabBadge.setBadgeMargin((int) offset1, offsetMarginTop1);
        firstTabBadge.getBadgeView().setPadding(0, 0, 0, 0);

        secondTabBadge = new CircleBadgeView(this, tabIndicator);
        secondTabBadge.setBadgePosition(1);
        float offset2 = calculateBadgeOffset(2, 1, 0.1f);
        int offsetMarginTop2 = (int) getResources().getDimension(R.dimen.tab_offset_margin_top);
        secondTabBadge.setBadgeBackground(getResources().getDrawable(R.drawable.badge_circle_bgc_small));
        secondTabBadge.setBadgeMargin((int) offset2, offsetMarginTop2);
        secondTabBadge.getBadgeView().setPadding(0, 0, 0, 0);
    }

    // 计算角标在第tabIndex个tab上的横向偏移
    private float calculateBadgeOffset(int tabCount, int tabIndex, float offsetPercent) {
        // Splits the screen width evenly, so the offset fits only tabs that share the full width
        // equally.
        float tabWidth = (float) ToastUtil.getScreenWidth(this) / tabCount;
        // Example: on a 1080 px screen with 2 tabs, tabWidth is 540; for tabIndex 0 and 0.1 the
        // result is 0 + 360 + 54 = 414, and for tabIndex 1 it is 540 + 360 + 54 = 954.
        return tabIndex * tabWidth + 2 * tabWidth / 3 + tabWidth * offsetPercent;
    }

    @Override
    protected void initData() {
        // Needs fragments, viewPager and tabIndicator to be set already; the indicator is bound
        // after the adapter so that it can read the pager's pages.
        pagerAdapter = new TabPagerAdapter2(this, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setOnTabReselectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean ret;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                ret = true;
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(menuItem);
                break;
        }
        return ret;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Every fragment receives the range change, so each one must decide for itself whether the
     * position concerns it.
     */
    @Override
    public void onRangeChanged(final int position, int state) {
        super.onRangeChanged(position, state);
        if (fragments != null && fragments.size() > 0) {
            for (BaseTabFragment2 fragment : fragments) {
                fragment.onPageScrolled(position, state);
            }
        }
    }

    /**
     * Every fragment, including the one now shown, receives onTabUnselected with the new position.
     */
    @Override
    public void onItemChanged(int position) {
        super.onItemChanged(position);
        if (fragments != null && fragments.size() > 0) {
            for (BaseTabFragment2 fragment : fragments) {
                fragment.onTabUnselected(position);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for codes 100 and 101 go to fragment 0 or 1; the base class still receives every
        // result afterwards.
        switch (requestCode) {
            case REQUEST_CODE_FIRST_PAGE:
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_CODE_SECOND_PAGE:
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewCallApplyTab);
    }

    /**
     * Only tab index 0 or 1 has an effect. Showing a badge that is already visible does nothing,
     * so the matching fragment refreshes only when its badge goes from hidden to shown.
     */
    public void setTabBadgeVisible(boolean visible, int tabIndex) {
        switch (tabIndex) {
            case TAB_INDEX_FIRST:
                if (visible) {
                    if (!firstTabBadge.isBadgeShown()) {
                        firstTabBadge.show();
                        fragments.get(0).refreshIfIdle();
                    }
                } else {
                    if (firstTabBadge.isBadgeShown()) firstTabBadge.hide();
                }
                break;
            case TAB_INDEX_SECOND:
                if (visible) {
                    if (!secondTabBadge.isBadgeShown()) {
                        secondTabBadge.show();
                        fragments.get(1).refreshIfIdle();
                    }
                } else {
                    if (secondTabBadge.isBadgeShown()) secondTabBadge.hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabReselected(int fragmentIndex) {
        // fragmentIndex is used directly as a list index, so it must be 0 or 1.
        fragments.get(fragmentIndex).refreshIfIdle();
    }

    @Override
    public void onClick(View view) {}

}
