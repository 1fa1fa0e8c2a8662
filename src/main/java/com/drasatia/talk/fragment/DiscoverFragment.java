/*
 * Builds the discover tab's view, fills the banner pager and recommended-app list from objects
 * stored in the IM-data preferences, and sends taps on three entry rows to their screens.
 * dailyHeadUser is the state shared by showDailyHead, view creation and the friend-status tap.
 * showDailyHead records the user and, once the view exists, posts an avatar load. onCreateView
 * replays a recorded user when the view is rebuilt. A tap on friend statuses clears it and hides
 * the hint.
 */
package com.drasatia.talk.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatGroupListActivity;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.RankListActivity;
import com.drasatia.talk.adapter.BannerPagerAdapter;
import com.drasatia.talk.adapter.RecommendedAppAdapter;
import com.drasatia.talk.entity.BannerRes;
import com.drasatia.talk.entity.RecommendedAppRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 发现：广告图、好友动态、排行榜、聊天室、推荐应用。Banners and recommended apps come from what
 * LoadConfigService cached, and are read again on every resume.
 */
public class DiscoverFragment extends BaseTabFragment2 implements View.OnClickListener {

    View dailyHeadLayout;
    ImageView dailyHeadImage;

    private View bannerArea;
    private ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private ListView appList;

    /**
     * Author of the latest friend status, kept until the friends' statuses are opened.
     */
    private UserBasic dailyHeadUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_discover, container, false);
        initToolbar(view);
        // Index 2 of homePageTabTitle is this tab's title; onClick uses the same index 2 for the
        // tab badge.
        toolbar.setTitle(getResources().getStringArray(R.array.homePageTabTitle)[2]);

        bannerArea = view.findViewById(R.id.discover_banner_area);
        bannerPager = (ViewPager) view.findViewById(R.id.discover_banner_page);
        bannerIndicator = (CirclePageIndicator) view.findViewById(R.id.discover_banner_indicator);
        dailyHeadLayout = view.findViewById(R.id.discover_daily_head_layout);
        dailyHeadImage = (ImageView) view.findViewById(R.id.discover_daily_head_image);
        appList = (ListView) view.findViewById(R.id.discover_recommended_apps);

        view.findViewById(R.id.discover_friend_daily).setOnClickListener(this);
        view.findViewById(R.id.discover_rank_list).setOnClickListener(this);
        view.findViewById(R.id.discover_chat_rooms).setOnClickListener(this);

        // Replays a status author that arrived before this view existed or before it was rebuilt;
        // run is called directly because onCreateView already runs on the main thread.
        if (dailyHeadUser != null) {
            new AvatarLoadTask(this, dailyHeadUser).run();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();

        // Unchecked cast: the stored object is the bare banner list that
        // BannerConfigNetRes.saveToFile wrote.
        List<BannerRes> banners = (List<BannerRes>) PrefsObjectStore.getObject(prefs, PreferencesUtil.AppConfigKeys.bannerRes);
        // saveToFile also stores an empty list, so both "nothing stored" and "stored but empty"
        // hide the banner area.
        if (banners == null || banners.isEmpty()) {
            bannerArea.setVisibility(View.GONE);
        } else {
            bannerArea.setVisibility(View.VISIBLE);
            // A new adapter on each resume, so banners saved while this tab was paused appear on
            // return.
            bannerPager.setAdapter(new BannerPagerAdapter(host, banners));
            bannerIndicator.setViewPager(bannerPager);
        }

        // No empty check here: an empty list still gets an adapter, and a missing one leaves the
        // list with whatever adapter an earlier resume set.
        List<RecommendedAppRes> apps = (List<RecommendedAppRes>) PrefsObjectStore.getObject(prefs, "recommendedRes");
        if (apps != null) {
            appList.setAdapter(new RecommendedAppAdapter(host, apps));
        }
    }

    /**
     * May be called from any thread: the avatar is set through the view's queue.
     */
    public void showDailyHead(UserBasic user) {
        // Kept even when there is no view yet, so the next onCreateView can show it.
        dailyHeadUser = user;
        // dailyHeadLayout stays null until the first onCreateView, so before that only the field
        // is updated.
        if (dailyHeadLayout != null) {
            dailyHeadLayout.post(new AvatarLoadTask(this, user));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discover_friend_daily:
                // Opening the statuses consumes the new-status hint on the tab and here.
                dailyHeadUser = null;
                dailyHeadLayout.setVisibility(View.GONE);
                // Only a HomePageActivity host has the tab badge; any other host skips this step.
                if (host instanceof HomePageActivity) {
                    ((HomePageActivity) host).setTabBadgeVisible(2, false);
                }
                startActivity(new Intent(host, FriendDailyStatusActivity.class));
                break;
            case R.id.discover_rank_list:
                startActivity(new Intent(host, RankListActivity.class));
                break;
            case R.id.discover_chat_rooms:
                startActivity(new Intent(host, ChatGroupListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        // The page name comes from a string resource here, unlike BaseTabFragment, which uses the
        // class name.
        return JuziApplication.mContext.getString(R.string.viewDiscover);
    }
}
