package com.drasatia.talk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.HomePagerAdapter;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.fragment.BaseTabFragment2;
import com.drasatia.talk.fragment.DiscoverFragment;
import com.drasatia.talk.fragment.EncounterFragment;
import com.drasatia.talk.fragment.MessageFragment;
import com.drasatia.talk.fragment.MySettingsFragment;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.service.IntentServiceBase;
import com.drasatia.talk.service.ServiceBase;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.BadgeView;
import com.drasatia.talk.widget.CircleBadgeView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：在线、消息、发现、我 四个标签页。The tab positions are fixed: 0 encounter, 1 messages, 2
 * discovery, 3 me; the "tabIndex" extra picks the one shown first.
 */
public class HomePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabPageIndicator.OnTabReselectedListener, ChangeListener {

    private static final int TAB_COUNT = 4;

    private ViewPager viewPager;

    private TabPageIndicator tabIndicator;

    private List<BaseTabFragment2> fragments;

    private DiscoverFragment discoverFragment;

    /**
     * 消息标签：未读消息数
     */
    BadgeView firstTabBadge;

    /**
     * 发现标签：未读提醒数
     */
    BadgeView secondTabBadge;

    /**
     * 发现标签：好友新动态
     */
    CircleBadgeView secondTabDot;

    /**
     * 我的标签：进入我的主页提示
     */
    private CircleBadgeView thirdTabDot;

    /**
     * Author of the latest friend status pushed while this page lives; the discovery tab shows its
     * avatar.
     */
    UserBasic userBasic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The home page is the root of the task: the start and login screens that led here, or an
        // older home page, are closed before this one registers.
        AppManager.getInstance().finishAllActivities();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_page);
        // DispatchActivity and JpushReceiver open this page directly once it has been entered.
        AppManager.debugEnabled = true;
        fragments = new ArrayList<BaseTabFragment2>();
        discoverFragment = new DiscoverFragment();
        fragments.add(new EncounterFragment());
        fragments.add(new MessageFragment());
        fragments.add(discoverFragment);
        fragments.add(new MySettingsFragment());
        initUi();
        startConfigServices();
        JuziSqliteManager.initDefaultDbName().addObserver(this);
    }

    /**
     * 启动配置服务：系统配置、启动页图片、匹配提示语
     */
    private void startConfigServices() {
        startService(new Intent(IntentServiceBase.ACTION_LOAD_CONFIG).setPackage(getPackageName()));
        startService(new Intent(ServiceBase.ACTION_GET_LOADING_CONFIG).setPackage(getPackageName()));
        startService(new Intent(ServiceBase.ACTION_GET_RANDOM_HINTS).setPackage(getPackageName()));
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        viewPager = (ViewPager) findViewById(R.id.home_page_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.home_page_tabs);

        int marginTop = (int) getResources().getDimension(R.dimen.tab_offset_margin_top);
        firstTabBadge = new BadgeView(this, tabIndicator);
        firstTabBadge.setMyBackgroundDrawble(getResources().getDrawable(R.drawable.badge_view_rect_red_bgc));
        firstTabBadge.setTextSize(10);
        firstTabBadge.setBadgePosition(1);
        firstTabBadge.setBadgeMargin((int) calculateBadgeOffset(1), marginTop);

        secondTabBadge = new BadgeView(this, tabIndicator);
        secondTabBadge.setMyBackgroundDrawble(getResources().getDrawable(R.drawable.badge_view_rect_red_bgc));
        secondTabBadge.setTextSize(10);
        secondTabBadge.setBadgePosition(1);
        secondTabBadge.setBadgeMargin((int) calculateBadgeOffset(2), marginTop);

        secondTabDot = createDot(2, marginTop);
        thirdTabDot = createDot(3, marginTop);
    }

    private CircleBadgeView createDot(int tabIndex, int marginTop) {
        CircleBadgeView dot = new CircleBadgeView(this, tabIndicator);
        dot.setBadgePosition(1);
        dot.setBadgeBackground(getResources().getDrawable(R.drawable.badge_circle_bgc_small));
        dot.setBadgeMargin((int) calculateBadgeOffset(tabIndex), marginTop);
        dot.getBadgeView().setPadding(0, 0, 0, 0);
        return dot;
    }

    // 计算角标在第tabIndex个tab上的横向偏移：tab左边缘 + 2/3 tab宽 + 1/10 tab宽
    private float calculateBadgeOffset(int tabIndex) {
        float tabWidth = (float) ToastUtil.getScreenWidth(this) / TAB_COUNT;
        return tabIndex * tabWidth + 2 * tabWidth / 3 + tabWidth * 0.1f;
    }

    @Override
    protected void initData() {
        viewPager.setOffscreenPageLimit(TAB_COUNT - 1);
        viewPager.setAdapter(new HomePagerAdapter(this, fragments));
        tabIndicator.setViewPager(viewPager, getIntent().getIntExtra("tabIndex", 0));
        // setViewPager made the indicator the pager's listener; it forwards page events here.
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setOnTabReselectedListener(this);

        // The one-time hints stay until the user opens the place they point at, which clears the
        // same keys.
        SharedPreferences prefs = PreferencesUtil.getInstance(this).getUserPrefs("juzi_run_config");
        JuziApplication.isNeedGoAudioDesc = prefs.getBoolean("isGoAudioDesc", true);
        JuziApplication.isNeedGoMySetting = prefs.getBoolean("isGoMySetting", true);
        setTabBadgeVisible(3, JuziApplication.isNeedGoMySetting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBadges();
    }

    private void refreshBadges() {
        BackgroundExecutor.getInstance().execute(new FetchUnreadRunnable(this));
        runOnUiThread(new UnreadBadgeRunnable(this));
    }

    /**
     * May be called from any thread; the badge is set on the UI thread.
     */
    void updateTabBadge(int count) {
        runOnUiThread(new BadgeUpdateRunnable(this, count));
    }

    /**
     * Tab 2 is the friend-status dot (hiding it also forgets the status author), tab 3 the "me"
     * hint; other indexes are ignored.
     */
    public void setTabBadgeVisible(int tabIndex, boolean visible) {
        switch (tabIndex) {
            case 2:
                if (visible) {
                    secondTabDot.show();
                } else {
                    secondTabDot.hide();
                    userBasic = null;
                }
                break;
            case 3:
                if (visible) {
                    thirdTabDot.show();
                } else {
                    thirdTabDot.hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragments.get(position).onTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabReselected(int position) {
        fragments.get(position).onTabReselected(position);
    }

    /**
     * List dialogs opened by a tab report here; every tab gets the dialog id and the chosen item
     * and answers only its own ids.
     */
    @Override
    public void onRangeChanged(int id, int which) {
        super.onRangeChanged(id, which);
        for (BaseTabFragment2 fragment : fragments) {
            fragment.onPageScrolled(id, which);
        }
    }

    @Override
    public void onJuziMessageChanged(DbOperation op, JuziMessage entry) {
        BackgroundExecutor.getInstance().execute(new FetchUnreadRunnable(this));
    }

    @Override
    public void onMessageReminderChanged(DbOperation op, MessageReminder entry) {
        runOnUiThread(new UnreadBadgeRunnable(this));
    }

    /**
     * An EXTRA change is the push of a friend's new status: its author is kept and shown on the
     * discovery tab.
     */
    @Override
    public void onUserBasicChanged(DbOperation op, UserBasic entry) {
        if (op == DbOperation.EXTRA && entry != null) {
            runOnUiThread(new UserBasicUpdateRunnable(this, entry));
            discoverFragment.showDailyHead(entry);
        }
    }

    @Override
    public void onFriendRelationChanged(DbOperation op, FriendRelation entry) {
    }

    @Override
    public void onDailyStatusChanged(DbOperation op, DailyStatus entry) {
    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation op, DailyStatusComment entry) {
    }

    @Override
    public void onHongbaoResChanged(DbOperation op, HongbaoRes entry) {
    }

    @Override
    protected void onDestroy() {
        JuziSqliteManager.initDefaultDbName().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(android.view.View v) {
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewHomePage);
    }
}
