/*
 * Supplies the two-tab decoration screen: each page is a caller-given fragment, and each tab has
 * an icon from tabIcons and a title from the personalityDecorationTabTitle string array. The page
 * count comes from the fragment list, while icons and titles are looked up by the same position.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.fragment.BaseTabFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class DecorationPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private List<BaseTabFragment> fragments;
    /**
     * Holds exactly two selectors, so getIconResId only covers positions 0 and 1.
     */
    private int[] tabIcons = {
            R.drawable.tab_decoration_store_selector,
            R.drawable.tab_decoration_my_selector
    };
    private String[] tabTitles;

    public DecorationPagerAdapter(FragmentActivity activity, List<BaseTabFragment> fragments) {
        super(activity.getSupportFragmentManager());
        tabTitles = activity.getResources().getStringArray(R.array.personalityDecorationTabTitle);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getIconResId(int position) {
        return tabIcons[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
