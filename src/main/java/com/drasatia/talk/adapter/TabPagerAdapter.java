/*
 * Pages ranking list fragments under the given titles, returning POSITION_NONE so every page is
 * rebuilt when the adapter is notified.
 */
package com.drasatia.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasatia.talk.fragment.RankListFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<RankListFragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<RankListFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so notifyDataSetChanged replaces all visible
        // fragments rather than keeping them.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        // The count comes from titles, so fragments must hold at least titles.length entries for
        // getItem to succeed.
        return titles.length;
    }
}
