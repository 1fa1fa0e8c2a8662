/*
 * Shows a pull-to-zoom list of online users under a header that offers random matching with a
 * count of people, plus a toolbar that fades from transparent to opaque as the header scrolls
 * away. Pull-down and pull-up events from RefreshListener call loadOnlineUsers, which may wait on
 * a location fix through LocationResultCallback before requestOnlineUsers sends the query.
 * Responses come back through onSuccess and onFailure keyed by ApiEndpoint and are merged into the
 * shared onlineUsers list. The loading, loadingMore and hasMoreData flags are shared between these
 * steps and decide whether a new request may start. Gender and location filters are read from
 * preferences on attach and changed through a popup whose listeners are separate classes in this
 * package.
 */
package com.drasatia.talk.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.adapter.OnlineUserAdapter;
import com.drasatia.talk.viewholder.RandomMatchOverlay;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.callback.VisibilityListener;
import com.drasatia.talk.entity.Discovers;
import com.drasatia.talk.entity.OnlineUser;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.surface.overlay.BuilderOverlay;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ThemeColorCache;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.BroadCastTextView;
import com.drasatia.talk.widget.BroadCastView;
import com.drasatia.talk.widget.CallTopicPopup;
import com.drasatia.talk.widget.OnlineFilterPopup;
import com.drasatia.talk.widget.PullToZoomListview;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户列表
 *
 */
public class EncounterFragment extends BaseTabFragment2 implements View.OnClickListener,
        AbsListView.OnScrollListener, ResponseListener, NotifyListener, BroadCastTextView.LinkClickListener {

    /**
     * Delay before the forced reload posted by RefreshListener.onShow; it is longer than the 200
     * ms scroll to the top that starts at the same moment.
     */
    private static final long refreshDelayMs = 300L;
    private static final long scrollDurationMs = 200L;
    private BroadCastView broadCastView;
    private BroadCastTextView broadCastText;
    Spinner genderSpinner;
    BuilderOverlay waveAnimator;
    PullToZoomListview pullToZoomList;
    private ListView listView;
    private OnlineUserAdapter onlineAdapter;
    private RefreshListener refreshListener;
    private View headerView;
    private ProgressBar matchLoad;
    private ProgressBar refreshLoad;
    private TextView matchHint;
    private Resources resources;
    private SharedPreferences prefs;
    private ViewGroup spinnerLayout; // Spinner布局
    /**
     * Header height in pixels from resources, set in initFields; it bounds the scroll range over
     * which the toolbar fades.
     */
    private int headerHeight;
    private int toolbarHeight;
    /**
     * Alpha units per pixel of header scroll, computed in initToolbar so that scrolling
     * headerHeight - toolbarHeight pixels reaches 255.
     */
    private float alphaRate;
    /**
     * True while an online-user request is in flight; set by RefreshListener and loadOnlineUsers,
     * cleared by handleOnlineUsers or an ONLINE_USERS failure.
     */
    private boolean loading = false;
    /**
     * Tells handleOnlineUsers whether to append the response to the list (load more) or replace
     * it.
     */
    private boolean loadingMore = true;
    /**
     * Becomes false when a load-more page is empty or the user list is null, which blocks onHide
     * until the next pull-down sets it back to true.
     */
    private boolean hasMoreData = true;
    /**
     * List shared with onlineAdapter and changed in place, so the adapter shows changes after
     * notifyDataSetChanged.
     */
    private List<OnlineUser> onlineUsers;
    private RandomMatchOverlay encounterHeader;
    public CallTopicPopup dialog;
    LocationLib.JuziLocation location;
    OnlineFilterPopup filterPopup;
    private View rootView;
    /**
     * Index into the gender spinner's string array, also sent as the gender query parameter.
     */
    int genderFilter = 0;
    /**
     * Location filter choice: 2 means same-city mode in loadOnlineUsers and handleOnlineUsers, and
     * 1 is the value set whenever location is unavailable.
     */
    int locationFilter = 1;
    /**
     * Last toolbar alpha below 255, restored by PopupDismissListener after the popup forced the
     * toolbar opaque.
     */
    int lastAlpha;

    /**
     * People count from the anonymous statistic response, kept in saved state so the header hint
     * can be shown again at once.
     */
    private int peopleCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册notify监听者
        GlobalNotifyReceiver.getInstance().addListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initFields runs on attach, before onCreateView, so headerHeight is already set when
        // initToolbar divides by it.
        initFields();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // handle item selection
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.add_friends:
                openAddFriends();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void openAddFriends() {
        Intent intent = FragmentContainerActivity.createIntent(host, PageType.ADD_CONTACT,
                null);
        host.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreateView when a saved state is supplied.
        outState.putInt("peoples", peopleCount);
        outState.putFloat("alphaRate", alphaRate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            peopleCount = savedInstanceState.getInt("peoples");
            alphaRate = savedInstanceState.getFloat("alphaRate");
        }

        // The inflated view is kept across view recreation; when reused it is detached from its
        // old parent first, because Android throws if a view that already has a parent is added to
        // another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_encounter, container, false);
            initToolbar(rootView);
            // Created before initViews, which calls showMatchState and through it
            // encounterHeader.setPeopleCount when a restored count is non-zero.
            encounterHeader = new RandomMatchOverlay(host, this, rootView);
            initViews(rootView);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        toolbar.inflateMenu(R.menu.add_contact);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle("");

        // 初始化半透明toolbar
        toolbarHeight = toolbar.getHeight();
        // getHeight returns 0 before layout, so the height is measured through ToastUtil instead.
        if (toolbarHeight == 0) {
            toolbarHeight = ToastUtil.getViewHeight(toolbar);
        }
        setToolbarAlpha(0);

        // Example: headerHeight 600 px and toolbarHeight 150 px give 255 / 450 ≈ 0.567, so 300 px
        // of header scroll maps to alpha 170.
        alphaRate = 255f / (headerHeight - toolbarHeight);

        AppManager.log('d', tag, "alphaRate-->" + alphaRate + ";toolbarHeight-->" + toolbarHeight);
    }

    /**
     * 设置Toolbar的透明度
     *
     * @param alpha 透明度大小，取值范围[0-255]
     */
    final void setToolbarAlpha(int alpha) {
        // Clamps to [0, 255]; only values below 255 are remembered in lastAlpha, so forcing the
        // toolbar opaque for the popup or while scrolled past the header keeps the alpha to return
        // to.
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha != 255) {
            lastAlpha = alpha;
        }
        toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(alpha));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initFields() {
        // Resets the request flags and creates the list and adapter; filters come from
        // preferences, defaulting to 0 when never saved.
        loadingMore = false;
        hasMoreData = true;
        loading = false;
        onlineUsers = new ArrayList<OnlineUser>();
        onlineAdapter = new OnlineUserAdapter(host, onlineUsers);
        genderFilter = loadGenderFilter();
        locationFilter = loadLocationFilter();

        if (resources == null) {
            resources = host.getResources();
        }
        headerHeight = resources.getDimensionPixelSize(R.dimen.onlineHeaderHeight);
    }

    private void initViews(View view) {
        loadingMore = false;
        hasMoreData = true;
        loading = false;
        pullToZoomList = (PullToZoomListview) view.findViewById(R.id.online_user_list);
        headerView = pullToZoomList.getHeaderView();

        matchLoad = (ProgressBar) headerView.findViewById(R.id.online_random_match_load);
        refreshLoad = (ProgressBar) headerView.findViewById(R.id.online_random_refresh_load);
        matchHint = (TextView) headerView.findViewById(R.id.online_random_match_hint);
        initWaveAnimation(headerView.findViewById(R.id.online_random_call_btn));

        genderSpinner = (Spinner) view.findViewById(R.id.encounter_spinner);
        // The spinner only displays the current gender choice; taps go to spinnerLayout, which
        // opens the filter popup in onClick.
        genderSpinner.setClickable(false);
        genderSpinner.setEnabled(false);
        spinnerLayout = (ViewGroup) view.findViewById(R.id.layout_encounter_spinner);
        spinnerLayout.setOnClickListener(this);

        listView = pullToZoomList.getListView();

        headerView.setOnClickListener(this);

        listView.setDivider(host.getResources().getDrawable(R.drawable.ic_div_explorer));
        listView.setDividerHeight(1);
        listView.setOnScrollListener(this);

        // The adapter is normally created in initFields; this covers the case where it is still
        // null.
        if (onlineAdapter == null) {
            onlineAdapter = new OnlineUserAdapter(host, onlineUsers);
        }
        pullToZoomList.setAdapter(onlineAdapter);

        if (refreshListener == null) {
            refreshListener = new RefreshListener();
        }
        // A count restored from saved state is shown at once instead of waiting for a new
        // statistic response.
        if (peopleCount != 0) {
            showMatchState(false, peopleCount);
        }
        pullToZoomList.setRefreshListener(refreshListener);

        genderSpinner.setAdapter(new GenderFilterAdapter(host));
        genderSpinner.setSelection(genderFilter);

        // Called only after the adapter and refresh listener are attached; FilterSelectListener
        // makes the same call after the filters change.
        pullToZoomList.autoRefresh();

        broadCastView = (BroadCastView) view.findViewById(R.id.broadcast_view);
        broadCastText = broadCastView.getBroadCastTextView();
        broadCastText.setLinkClinkListener(this);
    }

    private void initWaveAnimation(View view) {
        Resources resources = host.getResources();
        int waveSize = resources.getDimensionPixelSize(R.dimen.onlineHeaderWave);
        int waveDiffer = resources.getDimensionPixelSize(R.dimen.onlineHeaderWaveDiffer);
        int waveColor = resources.getColor(R.color.onlineHeaderWaveColor);
        int waveChanger = resources.getDimensionPixelSize(R.dimen.onlineHeaderWaveChanger);
        int waveCount = resources.getInteger(R.integer.onlineHeaderWaveCount);
        int waveStartAlpha = resources.getInteger(R.integer.onlineHeaderWaveStartAlpha);
        waveAnimator = BuilderOverlay.create(view, host, waveSize / 2, waveDiffer, waveColor, waveChanger, waveCount,
                waveStartAlpha, waveSize, waveSize);
    }

    @Override
    public void onDestroyView() {
        AppManager.log('d', tag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onNotify(BaseNotify notify) {

        switch (notify.getType()) {
            case LOUD_SPEAKER:
                LoudSpeaker speaker = (LoudSpeaker) notify;
                // The switch defaults to on when never stored; broadCastView is checked because a
                // notify can arrive before initViews has set it.
                boolean isBroadCastOn = PreferencesUtil.getInstance().getImDataPrefs()
                        .getBoolean("loudspeakerSwitch", true);
                /*开关关闭且与自己无关时不展示*/
                long userID = JuziApplication.getUserInfo().getUser().getUserBasic().getUserId();
                if ((isBroadCastOn || userID == speaker.getFromUserId() || userID == speaker.getToUserId())
                        && broadCastView != null) {
                    broadCastView.setSpeaker(speaker);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLinkClick(String linkedValue, View view) {
        // The clicked link value is passed on as the user id for the person home page.
        startActivity(PersonHomeActivity.createIntentFromId(getActivity(), linkedValue));
    }

    /**
     * 获取在线用户列表数据
     *
     * @param lastOffset         列表最后一个用户的offset
     * @param refresh            是否为加载更多
     * @param isRefresh          是否是强制刷新
     * @param showLocationHeader 列表最后一项是否为同城空提示项
     */
    final void loadOnlineUsers(long lastOffset, boolean refresh, boolean isRefresh, boolean showLocationHeader) {
        // Builds the users query; the refresh argument is sent as loadMore and isRefresh as
        // forceRefresh.
        loading = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("gender", genderFilter);
        requestParams.put("offset", lastOffset);
        requestParams.put("loadMore", refresh);
        requestParams.put("forceRefresh", isRefresh);
        // A forced refresh checks the account's location switch; when it is off, same-city
        // filtering falls back to 1 and the popup, if created, is reset with -1 for gender and 1
        // for location.
        if (isRefresh && !JuziApplication.getUserInfo().getUser().isLocationSwitch()) {
            locationFilter = 1;
            if (filterPopup != null) {
                filterPopup.restoreSelection(-1, 1);
            }
        }
        if (locationFilter == 2) {
            // 同城的情况下，需要找位置信息
            if (!isRefresh && !showLocationHeader && refresh) {
                requestOnlineUsers(requestParams);
                return;
            }
            if (LocationLib.getInstance().getLastLocation() != null
                    && !LocationLib.getInstance().getLastLocation().isError()) {
                // A location already held, for example one set by the filter popup, is kept in
                // preference to LocationLib's last location.
                if (location == null) {
                    location = LocationLib.getInstance().getLastLocation();
                }
            } else {
                // Without a usable last location the request is handed to LocationResultCallback,
                // which sends it once a location arrives; loading stays true meanwhile.
                LocationLib.getInstance().requestLocation(new LocationResultCallback(this, requestParams));
                return;
            }
            if (location != null) {
                requestParams.put("countryCode", location.getCountryCode());
                requestParams.put("cityCode", location.getCityCode());
            }
        }
        requestOnlineUsers(requestParams);
    }

    void requestOnlineUsers(RequestParams requestParams) {
        AppManager.log('d', tag, requestParams.toString());
        // The handler routes the response to onSuccess or onFailure tagged
        // ApiEndpoint.ONLINE_USERS.
        AppClient.getInstance(host).get(ApiEndpoint.ONLINE_USERS.getPath(), requestParams,
                new SynchronousResponseHandler(host, this, ApiEndpoint.ONLINE_USERS));
    }

    @Override
    public void onSuccess(String responseBody) {

    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (waveAnimator != null) {
            waveAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waveAnimator != null) {
            // The wave stays hidden while the filter popup is open; PopupDismissListener shows it
            // again.
            if (filterPopup == null || !filterPopup.isShowing()) {
                waveAnimator.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // 清除Bitmap在内存中的缓存
        ImageLoader.getInstance().clearMemoryCache();
        // 取消注册notify监听者
        GlobalNotifyReceiver.getInstance().removeListener(this);
        onlineAdapter.unregisterReceiver();
        if (waveAnimator != null) {
            waveAnimator.start();
        }
        if (encounterHeader != null) {
            encounterHeader.stopWave();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    @TargetApi(19)
    public void onTabReselected(int mIndex) {
        super.onTabReselected(mIndex);
        if (listView != null) {
            // Scrolls back to the top over 400 ms.
            listView.smoothScrollToPositionFromTop(0, 0, 400);
        }
    }

    @Override
    public void onSuccess(String responseBody, ApiEndpoint item) {
        switch (item) {
            case ONLINE_USERS:
                // The refresh spinner shown by onShow is hidden on either outcome of the users
                // request.
                refreshLoad.setVisibility(View.INVISIBLE);
                handleOnlineUsers(responseBody);
                break;
            case ANONYMOUS_STATISTIC:
                handleAnonymousStatistic(responseBody);
                break;
            case ANONYMOUS_JOIN:
                handleAnonymousJoin(responseBody);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String message, ApiEndpoint item) {
        switch (item) {
            case ONLINE_USERS:
                refreshLoad.setVisibility(View.INVISIBLE);
                // Clearing loading lets the next pull-down or load-more start; failures of the
                // anonymous requests are ignored here.
                loading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_encounter_spinner:
                // The popup is created once and seeded with the current filters; later openings
                // keep whatever the popup last held, and its dismiss listener restores the wave
                // and toolbar alpha.
                if (filterPopup == null) {
                    filterPopup = new OnlineFilterPopup(host);
                    filterPopup.restoreSelection(genderFilter, locationFilter);
                    filterPopup.setListener(new FilterSelectListener(this));
                    filterPopup.setOnDismissListener(new PopupDismissListener(this));
                }
                setToolbarAlpha(255); // popup显示时把toolbar设为不透明
                if (waveAnimator != null) {
                    waveAnimator.hide();
                }
                filterPopup.showAsDropDown(spinnerLayout, 0, ToastUtil.dpToPx(host, 14f));
                break;
            case R.id.online_random_background:
                // Opens the random match page only when startRandomMatch returns true.
                if (RandomMatchRequest.startRandomMatch(host)) {
                    RandomMatchRequest.openRandomMatchPage(host);
                }
            default:
                break;
        }
    }

    /**
     * Starts a new match only when startRandomMatch returns true, the same as the header background
     * tap.
     */
    public void ensureLocationEnabled() {
        if (RandomMatchRequest.startRandomMatch(host)) {
            RandomMatchRequest.openRandomMatchPage(host);
        }
    }

    /**
     * Writes both filter indexes to the same preference file and keys that loadGenderFilter and
     * loadLocationFilter read.
     */
    final void saveFilter(int genderIndex, int locationIndex) {
        if (prefs == null) {
            prefs = PreferencesUtil.getInstance(host).getUserPrefs("juzi_run_config");
        }
        PreferencesUtil.putInt(prefs, "gender_filter", genderIndex);
        PreferencesUtil.putInt(prefs, "location_filter", locationIndex);
    }

    private int loadGenderFilter() {
        if (prefs == null) {
            prefs = PreferencesUtil.getInstance(host).getUserPrefs("juzi_run_config");
        }
        return prefs.getInt("gender_filter", 0);
    }

    private int loadLocationFilter() {
        if (prefs == null) {
            prefs = PreferencesUtil.getInstance(host).getUserPrefs("juzi_run_config");
        }
        return prefs.getInt("location_filter", 0);
    }

    /**
     * doMatch true shows the progress bar with the bare hint while a statistic request runs; false
     * hides it, prefixes the hint with the count (12 gives "12" followed by the hint string) and
     * passes the count to the header.
     */
    private void showMatchState(boolean doMatch, int peopleCount) {
        if (resources == null) {
            resources = host.getResources();
        }
        if (doMatch) {
            matchLoad.setVisibility(View.VISIBLE);
            matchHint.setText(resources.getString(R.string.discoverRandomMatchHint));
        } else {
            matchLoad.setVisibility(View.GONE);
            matchHint.setText(peopleCount + resources.getString(R.string.discoverRandomMatchHint));
            encounterHeader.setPeopleCount(peopleCount);
        }
    }

    public void joinAnonymous(long topicId) {
        // The response comes back to onSuccess as ANONYMOUS_JOIN and is handled by
        // handleAnonymousJoin.
        host.showCancelableLoading(false, null);
        RandomMatchRequest.anonymousJoin(
                new SynchronousResponseHandler(host, this, ApiEndpoint.ANONYMOUS_JOIN), topicId);
    }

    private void startRandomMatch() {
        // Shows the in-progress state first; handleAnonymousStatistic replaces it with the
        // returned count.
        showMatchState(true, 0);
        RandomMatchRequest.anonymousStatistic(
                new SynchronousResponseHandler(host, this, ApiEndpoint.ANONYMOUS_STATISTIC));
    }

    /**
     * Spinner adapter over the gender filter string array; genderFilter is an index into it.
     */
    private class GenderFilterAdapter extends ArrayAdapter<String> {

        public GenderFilterAdapter(Context context) {
            super(context, R.layout.layout_spinner_item, context.getResources().getStringArray(
                    R.array.action_gender_filter_list));
            setDropDownViewResource(R.layout.layout_spinner_drop_down_item);
        }
    }

    /**
     * Receives the events logged as pull-down (onShow) and pull-up (onHide); both methods
     * synchronize on this listener object.
     */
    class RefreshListener implements VisibilityListener {

        /**
         * Exposes the fragment to DelayedRefreshTask.
         */
        final EncounterFragment owner = EncounterFragment.this;

        @Override
        public synchronized void onShow() {
            AppManager.log('d', tag, "onPullDownToRefresh");
            // Proceeds when nothing is loading or the list is still empty, so an empty list can be
            // refreshed even while a request is marked in flight.
            if (!loading || onlineUsers.size() <= 0) {
                // 正在刷新新数据的话，忽略掉
                startRandomMatch();
                refreshLoad.setVisibility(View.VISIBLE);
                loadingMore = false;
                loading = true;
                hasMoreData = true;

                if (listView != null) {
                    // The scroll to the top takes 200 ms, and the forced first-page load with
                    // offset 0 runs 300 ms later through DelayedRefreshTask.
                    listView.smoothScrollToPositionFromTop(0, 0, (int) scrollDurationMs);
                }
                new Handler().postDelayed(new DelayedRefreshTask(this), refreshDelayMs);
            }
        }

        @Override
        public synchronized void onHide() {
            AppManager.log('d', tag, "onPullUpToRefresh");
            if (!loading && hasMoreData) {
                // 正在加载或没有更多数据时，忽略本次加载
                long lastOffset = -1;
                boolean showLocationHeader = false;
                int listSize = onlineUsers.size();
                if (listSize > 0) {
                    lastOffset = onlineUsers.get(listSize - 1).getOffset();
                    showLocationHeader = onlineUsers.get(listSize - 1).getOnlineListType() == UserBasic.ONLINE_USER_TYPE_SAME_CITY;
                }
                // Marks the coming response as a page to append in handleOnlineUsers.
                loadingMore = true;
                loading = true;
                loadOnlineUsers(lastOffset, true, false, showLocationHeader);
            }
        }

    }

    private void handleOnlineUsers(String responseBody) {
        // A null or empty body skips parsing but still reaches the code below that ends the
        // refresh.
        if (responseBody != null && !"".equals(responseBody)) {
            Gson gson = new Gson();
            Discovers discovers = Discovers.parse(responseBody, Discovers.class);

            // A response that cannot be parsed ends the refresh without touching the list or
            // adapter.
            if (discovers == null) {
                loading = false;
                pullToZoomList.onRefreshComplete();
                pullToZoomList.setHasMoreData(hasMoreData);
                return;
            }
            try {
                if (!loadingMore) {
                    // Only a first-page response updates the adapter's same-city count.
                    onlineAdapter.setSameCityCount(discovers.getLocationUserCount());
                }
                List<OnlineUser> users = discovers.getUsers();
                if (users != null) {
                    if (loadingMore) {
                        // 加载更多的逻辑，在列表最后追加一段数据
                        if (users.isEmpty()) {
                            AppManager.log('d', tag, "list is empty");
                            hasMoreData = false;
                        } else {
                            AppManager.log('d', tag, "list has data");
                            hasMoreData = true;
                            onlineUsers.addAll(users);
                        }
                    } else {
                        if (onlineUsers != null) {
                            // 先清空一下以前的数据
                            onlineUsers.clear();
                        }

                        if (onlineUsers != null) {
                            // In same-city mode with zero location users, a placeholder with no
                            // user and the same-city type is put first, ahead of the returned
                            // users.
                            if (locationFilter == 2
                                    && discovers.getLocationUserCount() == 0) {
                                // 仅查看同城用户，如果没有，加入空list item
                                OnlineUser emptyView = new OnlineUser();
                                emptyView.setUser(null);
                                emptyView.setOnlineListType(UserBasic.ONLINE_USER_TYPE_SAME_CITY);
                                onlineUsers.add(emptyView);
                            }
                            onlineUsers.addAll(users);
                        }
                    }
                } else {
                    // 返回的字符串解析user对象时发现为null
                    hasMoreData = false;
                }
            } catch (Exception e) {
                // Errors while merging are only logged; the refresh is still ended below.
                AppManager.log('e', tag, "未知异常:" + e.getMessage());
            }
        }
        // Both this path and the early return above end the refresh and report hasMoreData to the
        // list.
        onlineAdapter.notifyDataSetChanged();
        loading = false;
        pullToZoomList.onRefreshComplete();
        pullToZoomList.setHasMoreData(hasMoreData);
    }

    private void handleAnonymousStatistic(String responseBody) {
        ResponseResult result = ResponseResult.parse(responseBody);
        if (result != null) {
            // Stores the count so it survives in saved state, then shows it in the header.
            peopleCount = result.getCount();
            showMatchState(false, peopleCount);
        }
    }

    private void handleAnonymousJoin(String responseBody) {
        ResponseResult result = ResponseResult.parse(responseBody);
        // Only a successful join opens the random match page and dismisses the topic dialog if one
        // is set.
        if (result != null && result.getResult()) {
            // 匿名交友成功，则开始匿名交友流程
            RandomMatchRequest.openRandomMatchPage(host);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: with 20 users in the adapter, load more starts when the last visible
            // position is 21 once scrolling stops.
            if (view.getLastVisiblePosition() == onlineAdapter.getCount() + 1) {
                pullToZoomList.startLoadMore();
            }
            waveAnimator.resume(); // 滚动结束，可以继续动画
        } else {
            waveAnimator.pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            if (filterPopup == null || !filterPopup.isShowing()) {
                waveAnimator.show();
            }
            encounterHeader.show();
            View firstVisChild = view.getChildAt(0);
            if (firstVisChild != null) {
                // The negated top of the first child is how far it has scrolled up; a top of -300
                // gives y 300, and with alphaRate 0.567 the toolbar alpha becomes 170. At y >=
                // headerHeight the alpha is left unchanged.
                int y = -firstVisChild.getTop();
                if (y < headerHeight) {
                    setToolbarAlpha((int) (y * alphaRate));
                }
            }
        } else { // 滑动时隐藏动画
            waveAnimator.hide();
            setToolbarAlpha(255); // 滑动时将toolbar设为不透明
            encounterHeader.hide();
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewEncounter);
    }
}
