/*
 * Shows the user's friend requests in a pull-to-refresh list, keeps that list in step with
 * database changes, and posts ignore-all or clear requests when a tab is left. onCreate registers
 * the fragment as a database observer and builds the adapter. bindViews then starts a pull
 * refresh, and CallApplyRefreshListener drives paging through loadNewer or a next-page load; both
 * set `loading` and call loadFriendRequests with a time cursor. handleFriendList applies a parsed
 * page to the shared list, and finishRefresh clears `loading` and sets `hasMore`. The paging flags
 * are package-private because the listener reads and writes them directly.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.adapter.FriendRequestAdapter;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.Friend;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.FriendRequest;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.NotificationHelper;
import com.drasatia.talk.widget.AutoLinkTextView;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CallApplyFragment extends BaseTabFragment2 implements ChangeListener, AutoLinkTextView.OnUrlClickListener {
    private static final String TAG = "CallApplyFragment";
    //---------- view ----------
    /** top fragment view */
    private View rootView;
    /** call apply list view */
    protected PullToRefreshListView refreshListView;
    /** call apply list view */
    protected ListView listView;
    /** call apply empty view */
    protected AutoLinkTextView emptyView;

    //---------- data ----------
    protected JuziConversation conversation;
    /**
     * Built over the `friendRequests` list object itself, so clear/addAll on that list change what
     * the adapter shows.
     */
    protected FriendRequestAdapter adapter;
    /**
     * The first entry's reply time is the cursor for newer loads and the last entry's is the
     * cursor for older pages.
     */
    protected List<FriendRequest> friendRequests;
    protected MenuItem ignoreItem;
    protected MenuItem clearItem;
    protected String requestTitle;
    /**
     * True while the load in flight is a next page; handleFriendList then appends instead of
     * replacing and leaves the tab badges alone.
     */
    boolean loadingMore;
    /**
     * Blocks overlapping loads: it is set just before loadFriendRequests and cleared only in
     * finishRefresh.
     */
    boolean loading;
    /**
     * Pull-up loading runs only while this is true; it takes the value passed to finishRefresh.
     */
    boolean hasMore;
    /**
     * Mirrors the enabled state of the ignore-all menu item; change it only through
     * setIgnoreEnabled so the menu is rebuilt when it flips.
     */
    private boolean ignoreEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy; until then every database change reaches this
        // fragment.
        JuziSqliteManager.initDefaultDbName().addObserver(this);
        resetMessageCounts();
        // Must run before onCreateView, because bindViews hands the adapter to the list view.
        initFields();
    }

    /**
     * Sets the unread count for notification id 10 to zero and cancels any delayed notification
     * with the same id.
     */
    private void resetMessageCounts() {
        NotificationHelper.getInstance().setUnReadCount(10, 0);
        NotificationHelper.getInstance().cancelDelayed(10);
    }

    /**
     * Resets to a fresh state (nothing loading, more pages assumed, ignore-all disabled) and
     * creates the list and the adapter that displays it.
     */
    public void initFields() {
        ignoreEnabled = false;
        loading = false;
        hasMore = true;
        loadingMore = false;
        friendRequests = new ArrayList<>();
        adapter = new FriendRequestAdapter(host, this, friendRequests);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppManager.log('i', TAG, "onCreateView");
        // The inflated view is kept across calls; a reused view is detached from its old parent
        // first, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (rootView == null) {
            AppManager.log('i', TAG, "view 不存在");
            rootView = inflater.inflate(R.layout.layout_call_apply, container, false);
            bindViews(rootView);
        } else {
            AppManager.log('w', TAG, "view 已存在");
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(rootView);
            }
        }
        setActionBar(getActionBar());
        return rootView;
    }

    private void bindViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.call_apply_list);
        listView = refreshListView.getRefreshableView();
        // Pull-down refresh and scroll-to-bottom loading are on, drag-up loading is off, so older
        // pages load as the list scrolls to its end.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        emptyView = (AutoLinkTextView) view.findViewById(R.id.call_apply_empty);
        emptyView.linkifyUrls(this);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new CallApplyRefreshListener(this));
        // Starts the first refresh right after binding, so the list loads without a user gesture.
        refreshListView.doPullRefreshing(true, 500L);
    }

    //---------- init data ----------

    protected void loadNewer() {
        // Ignored while any load runs. The cursor is the newest entry's reply time, or -1 for an
        // empty list; for example, a first entry with reply time 1700 sends 1700.
        if (!loading) {
            loadingMore = false;
            long time = friendRequests.size() > 0 ? friendRequests.get(0).getNewReplyTime() : -1;
            loading = true;
            loadFriendRequests(time, loadingMore);
        }
    }

    @Override
    protected void setActionBar(android.support.v7.app.ActionBar actionBar) {
        super.setActionBar(actionBar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.call_apply_ignore, menu);
        // The item state comes from ignoreEnabled; setIgnoreEnabled invalidates the menu so that
        // this runs again.
        if (ignoreEnabled) {
            menu.findItem(R.id.call_apply_ignore_all).setEnabled(true);
        } else {
            menu.findItem(R.id.call_apply_ignore_all).setEnabled(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
    }

    @Override
    public void onPageScrolled(int position, int positionOffset) {
        super.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onTabUnselected(int position) {
        super.onTabUnselected(position);
        // Leaving tab 0 posts ignore-all and leaving tab 1 posts clear; other positions do
        // nothing. The reply comes back through onSuccess or onFailure, tagged with its endpoint.
        switch (position) {
            case 0:
                host.showLoading();
                requestIgnoreAll();
                break;
            case 1:
                host.showLoading();
                requestClearApply();
                break;
        }
    }

    private void requestIgnoreAll() {
        RequestParams params = new RequestParams();
        // The request has no parameters; passing the endpoint to the handler lets onSuccess tell
        // the calls apart.
        AppClient.getInstance(host).post(ApiEndpoint.USERS_ME_MESSAGES_FRIENDS_IGNORE.getPath(), params, new SynchronousResponseHandler(host, this, ApiEndpoint.USERS_ME_MESSAGES_FRIENDS_IGNORE));
    }

    private void requestClearApply() {
        RequestParams params = new RequestParams();
        AppClient.getInstance(host).post(ApiEndpoint.CLEAR_FRIEND_APPLY.getPath(), params, new SynchronousResponseHandler(host, this, ApiEndpoint.CLEAR_FRIEND_APPLY));
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the adapter is released, so no later database callback
        // touches a released adapter.
        JuziSqliteManager.initDefaultDbName().removeObserver(this);
        adapter.release();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewCallApplyRequest);
    }

    public void loadFriendRequests(long time, boolean loadingMore) {

    }

    @Override
    public void onSuccess(String content, ApiEndpoint whichApi) {
        // A reply that arrives after host or fragment is cleared is dropped, and super is not
        // called either.
        if (host == null || fragment == null) {
            return;
        }
        switch (whichApi) {
            // After a pass, the list is redrawn, ignore-all stays on only while rows remain, and
            // newer requests are reloaded unless a load is already running.
            case USERS_ME_FRIENDS_PASS:
                adapter.notifyDataSetChanged();
                setIgnoreEnabled(adapter.getCount() > 0);
                refreshIfIdle();
                break;
            case ANONYMOUS_JOIN:
                ResponseResult result = ResponseResult.parse(content);
                // The match page opens only when the reply parses and its result is true; a null
                // or false result does nothing here.
                if (result != null && result.getResult()) {
                    RandomMatchRequest.openRandomMatchPage(host);
                }
                break;
        }
        super.onSuccess(content, whichApi);
    }

    @Override
    public void onFailure(String content, ApiEndpoint whichApi) {
        if (host == null || fragment == null) {
            return;
        }
        super.onFailure(content, whichApi);
        // A failed list load still ends the refresh with more data assumed, so the user can pull
        // again to retry.
        switch (whichApi) {
            case USERS_ME_MESSAGES_FRIENDS:
            case GET_FRIEND_APPLY_TO_OTHERS:
                finishRefresh(true);
                break;
        }
    }

    /**
     * Cases: an unparsable reply ends the refresh with more data assumed; a non-empty page
     * replaces the list on a fresh load and is appended on paging; an empty page ends paging
     * (hasMore false) only when it came from pull-up. For example, a pull-up returning 0 users
     * calls finishRefresh(false), so further pull-ups do nothing until a fresh load calls
     * finishRefresh(true).
     */
    protected void handleFriendList(String content) {
        Friend friend = Friend.parse(content);
        if (friend == null) {
            finishRefresh(true);
            setIgnoreEnabled(adapter.getCount() > 0);
        } else {
            // Badges update only on fresh loads; a page of older entries does not change them.
            if(!loadingMore) {
                ((CallApplyTabActivity) host).setTabBadgeVisible(friend.isNewRequested(), CallApplyTabActivity.TAB_INDEX_FIRST);
                ((CallApplyTabActivity) host).setTabBadgeVisible(friend.isNewRequest(), CallApplyTabActivity.TAB_INDEX_SECOND);
            }
            List<FriendRequest> requests = friend.getUsers();
            if (requests != null && requests.size() > 0) {
                setIgnoreEnabled(true);
                if (loadingMore) {
                    friendRequests.addAll(requests);
                } else {
                    // A fresh load replaces the whole list instead of merging with the old
                    // entries.
                    friendRequests.clear();
                    friendRequests.addAll(requests);
                }
                finishRefresh(true);
            } else {
                if (loadingMore) {
                    finishRefresh(false);
                } else {
                    finishRefresh(true);
                }
                // With no new rows, ignore-all depends on whether the adapter still shows any.
                setIgnoreEnabled(adapter.getCount() > 0);
            }
        }
    }

    @Override
    public void onUrlClick(String url, View view) {
        // Only the "randomCall" link in the empty view does anything; it starts the random-match
        // flow.
        if (url.equals("randomCall")) {
            tryJoinAnonymous();
        }
    }

    protected void setIgnoreEnabled(boolean ignoreEnabled) {
        // The menu is invalidated only when the value changes, which avoids redundant menu
        // rebuilds.
        if (this.ignoreEnabled != ignoreEnabled) {
            this.ignoreEnabled = ignoreEnabled;
            host.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Both pull directions are completed, because either may be the one in progress; clearing
     * `loading` here is what allows the next load.
     */
    private void finishRefresh(boolean hasMoreData) {
        DateUtil.setLastUpdatedNow(refreshListView);
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(hasMoreData);
        loading = false;
        hasMore = hasMoreData;
    }

    //---------- user behavior ----------

    private void tryJoinAnonymous() {
        // Joining happens only when startRandomMatch returns true.
        if (RandomMatchRequest.startRandomMatch(host)) {
            joinAnonymous();
        }
    }

    private void joinAnonymous() {
        // The join reply is handled in onSuccess under ANONYMOUS_JOIN, which opens the match page.
        host.showCancelableLoading(false, null);
        RandomMatchRequest.anonymousJoin(new SynchronousResponseHandler(host, this, ApiEndpoint.ANONYMOUS_JOIN), RandomMatchRequest.NO_TOPIC_ID);
    }

    public void refreshIfIdle() {
        if (!loading) {
            loadNewer();
        }
    }

    //---------- listen for data change ----------

    @Override
    public void onFriendRelationChanged(final DbOperation operation, final FriendRelation relation) {
        // Observer callbacks may arrive off the UI thread; the list that the adapter reads is
        // changed on the UI thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same call is re-posted to the UI thread and this one returns, so the body below
            // runs only there.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFriendRelationChanged(operation, relation);
                }
            });
            return;
        }
        // A created relation means the request for that user is resolved. If no row matches, it
        // was already removed and nothing changes. Other operations are ignored.
        switch (operation) {
            case CREATE:
                // Linear search by user id; only the first matching request is removed.
                int index = -1;
                synchronized (friendRequests) {
                    int length = friendRequests.size();
                    for (int i = 0; i < length; i++) {
                        FriendRequest request = friendRequests.get(i);
                        if (request.getUserInfo().getUserId() == relation.getUserId()) {
                            index = i;
                            break;
                        }
                    }
                }
                if(index < 0) {
                    AppManager.log('w', TAG, "好友请求已经移除");
                    return;
                }
                friendRequests.remove(index);
                // runOnUiThread runs the task at once when already on the UI thread, so the
                // adapter is notified right after the removal.
                host.runOnUiThread(new NotifyAdapterRunnable(this));
                break;
        }
    }

    /**
     * The remaining ChangeListener callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage message) {

    }

    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes res) {

    }

    @Override
    public void onUserBasicChanged(DbOperation operation, UserBasic basic) {

    }

    @Override
    public void onDailyStatusChanged(DbOperation operation, DailyStatus entity) {

    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment entity) {

    }

    @Override
    public void onMessageReminderChanged(DbOperation operation, MessageReminder entity) {

    }

}
