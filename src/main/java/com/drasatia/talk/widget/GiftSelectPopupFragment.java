/*
 * Fragment that inflates the gift selection layout and exposes its ViewPager and tab indicator
 * through getters, so other code can fill them. A static field tracks the latest instance.
 */
package com.drasatia.talk.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * getInstance returns the most recently constructed fragment until it is destroyed, or null otherwise. pager and
 * indicator stay null until onCreateView runs.
 */
public class GiftSelectPopupFragment extends Fragment
{

    private static GiftSelectPopupFragment instance;

    public static GiftSelectPopupFragment getInstance()
    {
        return instance;
    }

    private ViewPager pager;

    private TabPageIndicator indicator;

    public GiftSelectPopupFragment()
    {
        // Each construction replaces the static reference, so a newer fragment takes over from an
        // older one that is still alive.
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The reference is cleared only if it still points here, so destroying an older fragment
        // leaves a newer one reachable.
        if (instance == this)
        {
            instance = null;
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.popupwindow_decoration_gift_fragment, container, false);

        pager = (ViewPager) view.findViewById(R.id.gift_select_page);
        indicator = (TabPageIndicator) view.findViewById(R.id.gift_select_tab);

        return view;
    }

    public ViewPager getPager()
    {
        return pager;
    }

    public TabPageIndicator getIndicator()
    {
        return indicator;
    }
}
