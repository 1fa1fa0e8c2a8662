/*
 * Lets the user choose, within a numeric limit, which contacts are flagged as offline friends, and
 * saves that choice to the server. onAttach builds the contact list and adapter from the local
 * database, so both exist before onCreateView binds the list. Pull-down refresh fetches the server
 * list through GAIN_OFFLINE_CONTACT. Tapping a row toggles its friend flag and updates
 * selectedIds. The save item is enabled only while selectedIds differs from originalIds. Saving
 * posts the selected ids as JSON to CHOOSE_OFFLINE_CONTACT, and a true result starts a background
 * task and leaves the screen. The refreshing, loadingMore and hasMoreData flags tie requests to
 * the way onSuccess handles their results.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ContactAdapter;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.OfflineContact;
import com.drasatia.talk.entity.OfflineVoipFriend;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.EntitySorter;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OfflineContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    EntitySorter helper;
    View loadingView;
    /**
     * The same list object is handed to ContactAdapter, so changing it and notifying the adapter
     * changes what the list shows.
     */
    List<OfflineContact> contacts;
    private boolean loadingMore;
    private boolean hasMoreData;
    /**
     * Guards pull refresh so that only one GAIN_OFFLINE_CONTACT request runs at a time;
     * onLoadFinished clears it.
     */
    private boolean refreshing;
    private ListView listView;
    ContactAdapter contactAdapter;
    private ContactRefreshListener refreshListener;
    private PullToRefreshListView refreshList;
    private MenuItem saveMenuItem;

    /**
     * originalIds is the friend set as last loaded and selectedIds is the user's working set;
     * onItemClick compares the two to decide whether saving would change anything.
     */
    private List<Long> originalIds, selectedIds;
    /**
     * Read from the numLimit argument; if the key is missing it is 0, and every attempt to add a
     * friend is then refused.
     */
    private int limit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        AppManager.log('i', tag, "onCreate");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Android calls onAttach before onCreate and onCreateView, so the contacts list and the
        // adapter exist by the time bindViews uses them.
        initData();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        AppManager.log('i', tag, "onOptionsMenuClosed");
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppManager.log('w', tag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppManager.log('i', tag, "onCreateView");
        final Bundle arguments = getArguments();
        limit = arguments.getInt("numLimit");
        View rootView = inflater.inflate(R.layout.layout_contact, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppManager.log('i', tag, "onActivityCreated");
    }

    private void bindViews(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_to_wait);
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.contact_list);

        listView = refreshList.getRefreshableView();
        listView.setDivider(activity.getResources().getDrawable(R.drawable.ic_div_msg));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        // Only pull-down refresh is turned on here, and that is the gesture that calls
        // onPullDownToRefresh.
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(false);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        if (null == refreshListener) {
            refreshListener = new ContactRefreshListener();
            refreshList.setOnRefreshListener(refreshListener);
        }
        refreshList.setOnRefreshListener(refreshListener);
    }

    private void initData() {
//        初始化数据
        refreshing = false;
        hasMoreData = true;
        loadingMore = false;
        contacts = new ArrayList<OfflineContact>();
        contactAdapter = new ContactAdapter(activity, contacts);
        selectedIds = new ArrayList<Long>();
        originalIds = new ArrayList<Long>();
        // The list is seeded from local data at once; server data replaces it only after a pull
        // refresh.
        loadContacts();
    }

    private void loadContacts() {
        List<UserBasic> relations = JuziSqliteManager.initDefaultDbName().getUserBasicsAsync(1);
        List<UserBasic> friendBasics = JuziSqliteManager.initDefaultDbName().getUserBasicsBy(1);
        List<UserBasic> userBasics = JuziSqliteManager.initDefaultDbName().getAllUserBasicsAsync();
        if (null != userBasics) {
            for (UserBasic basic : userBasics) {
                // Membership is checked with List.contains, so the result depends on how UserBasic
                // defines equality.
                if (relations != null && relations.contains(basic)) {
                    basic.setFocus(true);
                } else {
                    basic.setFocus(false);
                }
            }
        } else {
            userBasics = new ArrayList<UserBasic>();
        }

        // Local rows become contacts only while the list is still empty, so existing entries are
        // never duplicated.
        if (contacts.size() == 0) {
            for (UserBasic u : userBasics) {
                OfflineContact contact = new OfflineContact();
                contact.setUserBasicInfoRes(u);
                contact.setOnlineTime(u.getOnlineTime());
                if (friendBasics != null && friendBasics.contains(u)) {
                    contact.setFriendFlag(true);
                } else {
                    contact.setFriendFlag(false);
                }
                contacts.add(contact);
            }
            loadFriendsInBackground();
            // Both id lists start from the same locally flagged friends, so the save item starts
            // disabled until the user changes something.
            selectedIds.clear();
            originalIds.clear();
            for (OfflineContact contact : contacts) {
                if (contact.isFriendFlag()) {
//                    选出已选择过的好友
                    selectedIds.add(contact.getUserBasicInfoRes().getUserId());
                    originalIds.add(contact.getUserBasicInfoRes().getUserId());
                }
            }
        }
    }

    private void loadFriendsInBackground() {
        if (contacts != null) {
            // IndexUpdateTask runs on a new plain thread each time this is called, after both the
            // local seeding and each non-empty server load.
            new Thread(new IndexUpdateTask(this)).start();
        }
    }


    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        configureActionBar(actionBar);
    }

    protected void configureActionBar(android.support.v7.app.ActionBar actionbar) {
        if (null == actionbar) {
            AppManager.log('e', "contact fragment", "actionbar为空");
        } else {
            AppManager.log('i', "contact fragment", "actionbar不为空");
            setHasOptionsMenu(true);
            actionbar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);

            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(activity.getString(R.string.AddOfflineContactTitle));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.commit_offline_contact, menu);
        saveMenuItem = menu.findItem(R.id.commit);
        // Saving stays disabled until onItemClick finds that the selection differs from the
        // original set.
        saveMenuItem.setEnabled(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean;
        int id = item.getItemId();
        switch (id) {
            case R.id.commit:
                commitSelection();
                // The loading indicator is shown after the POST has been queued; the response
                // comes back through onSuccess.
                activity.showCancelableLoading(false, null);
                returnBoolean = true;
                break;
            default:
                returnBoolean = super.onOptionsItemSelected(item);
                break;
        }
        return returnBoolean;
    }

    class ContactRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!refreshing) {
                loadingMore = false;
                refreshing = true;
                requestOfflineContacts(loadingMore);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Requires both that no request is running and that the last load reported more data.
            if (!refreshing && hasMoreData) {
                loadingMore = true;
                refreshing = true;
                requestOfflineContacts(loadingMore);
            }
        }
    }

    private void requestOfflineContacts(boolean loadingMore) {
        AppClient.getInstance(activity).get(ApiEndpoint.GAIN_OFFLINE_CONTACT.getPath(),
                null, new SynchronousResponseHandler(activity, this,
                        ApiEndpoint.GAIN_OFFLINE_CONTACT));
    }

    /**
     * onSuccess reads the loadingMore field, set by the refresh listener, to decide whether to
     * append to or replace the contacts.
     */
    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        switch (endpoint) {
            case GAIN_OFFLINE_CONTACT:
//                加载好友返回值
                OfflineVoipFriend friends = OfflineVoipFriend.parse(response, OfflineVoipFriend.class);
                // A response that cannot be parsed still ends the refresh, leaving the list as it
                // was and paging allowed.
                if (friends == null) {
                    onLoadFinished(true);
                } else {
                    List<OfflineContact> list = friends.getFriends();
                    // Each successful load resets both id sets to the server's friend flags and
                    // disables saving, which drops any unsaved taps.
                    selectedIds.clear();
                    originalIds.clear();
                    saveMenuItem.setEnabled(false);
                    for (int i = 0; i < list.size(); i++) {
//                        已选中的为true
                        if (list.get(i).isFriendFlag()) {
                            selectedIds.add(list.get(i).getUserBasicInfoRes().getUserId());
                        }
                    }
                    originalIds.addAll(selectedIds);
                    // A non-empty result appends when loading more and replaces otherwise;
                    // onLoadFinished(true) keeps further loading possible.
                    if (list.size() > 0) {
                        if (loadingMore) {
                            contacts.addAll(list);
                        } else {
                            contacts.clear();
                            contacts.addAll(list);
                        }
                        loadFriendsInBackground();
                        onLoadFinished(true);
                        // ItemLoadRunnable is queued on BackgroundExecutor after the list has been
                        // updated.
                        BackgroundExecutor.getInstance().execute(new ItemLoadRunnable(this));
                    } else {
                        // An empty page while loading more marks the end of the data; an empty
                        // refresh clears the list but keeps loading allowed.
                        if (loadingMore) {
                            onLoadFinished(false);
                        } else {
                            contacts.clear();
                            onLoadFinished(true);
                        }
                        contactAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case CHOOSE_OFFLINE_CONTACT:
//                选中结果
                ResponseResult result = ResponseResult.parse(response, ResponseResult.class);
                // Only a parsed true result starts ItemLoadRetryRunnable, closes the screen and
                // shows a success toast; any other result does nothing visible.
                if (result != null && result.getResult()) {
                    BackgroundExecutor.getInstance().execute(new ItemLoadRetryRunnable(this));
                    activity.onBackPressed();
//            显示更新成功
                    ToastUtil.show("设置成功");
                }
                break;
        }
    }

    /**
     * Maps each contact to its stored FriendRelation, or to a new one for that user id, and sets
     * offlineContact to 1 for flagged friends and 0 for others; it returns null instead of an
     * empty list when the input is null or empty.
     */
    List<FriendRelation> toFriendRelations(List<OfflineContact> contacts) {
        List<FriendRelation> relations = null;
        if (contacts != null && contacts.size() > 0) {
            relations = new ArrayList<FriendRelation>();
            for (OfflineContact friend : contacts) {
                FriendRelation relation = JuziSqliteManager.initDefaultDbName().getFriendRelation(friend.getUserBasicInfoRes().getUserId());
                if (relation == null) {
                    relation = new FriendRelation(friend.getUserBasicInfoRes().getUserId());
                }
                if (friend.isFriendFlag()) {
                    relation.setOfflineContact(1);
                } else {
                    relation.setOfflineContact(0);
                }
                relations.add(relation);
            }
        }
        return relations;
    }

    /**
     * A failed contact load still ends the refresh and keeps loading allowed; a failed save has no
     * case here.
     */
    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
        switch (endpoint) {
            case GAIN_OFFLINE_CONTACT:
                onLoadFinished(true);
                break;
        }
    }

    /**
     * Ends both pull directions and clears refreshing, so the next pull gesture can send a new
     * request.
     */
    private void onLoadFinished(boolean hasMore) {
//        下拉刷新后显示现在的时间
        DateUtil.setLastUpdatedNow(refreshList);
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        refreshList.setHasMoreData(hasMore);
        refreshing = false;
        hasMoreData = hasMore;
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the superclass teardown.
        contactAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int from, long position) {
        // The row id argument is used as the index for the bounds check, while the contact itself
        // is taken by position.
        int index = (int) position;
        OfflineContact contact = (OfflineContact) contactAdapter.getItem(from);
        if (contactAdapter.getDisplayOfflineContacts() == null || index < 0
                || index >= contactAdapter.getDisplayOfflineContacts().size()) {
//            如果查询的用户不在列表中，则查询不执行
            return;
        }
        boolean friendFlag = contact.isFriendFlag();
        UserBasic basic = contact.getUserBasicInfoRes();
        if (friendFlag) {
            // Long.valueOf makes Java call remove(Object) rather than remove(int index), so the id
            // is removed by value.
            selectedIds.remove(Long.valueOf(basic.getUserId()));
        } else {
            // Adding is refused once the selection holds limit ids; with limit 3 and three
            // selected, a fourth tap shows a toast and changes nothing.
            if (selectedIds.size() >= limit) {
                ToastUtil.show(String.format("最多添加%d个离线接听好友", limit));
                return;
            }
            selectedIds.add(Long.valueOf(basic.getUserId()));
        }
        // The flag is flipped only after the id list has been updated, so a tap refused by the
        // limit leaves the row unchanged.
        contact.setFriendFlag(!friendFlag);
//        刷新选中项的好友按钮
        contactAdapter.notifyDataSetChanged();
//        选择与原来不同时，保存键才可用
        boolean selectedHasAllOriginal = selectedIds.containsAll(originalIds);
        boolean originalHasAllSelected = originalIds.containsAll(selectedIds);
        // The two containsAll checks compare the lists as sets: with originals {1,2}, selecting 3
        // gives {1,2,3}, which enables saving; deselecting 3 gives {1,2} again, which disables it.
        if (selectedHasAllOriginal && originalHasAllSelected) {
            saveMenuItem.setEnabled(false);
        } else {
            saveMenuItem.setEnabled(true);
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewContactList);
    }

    /**
     * Gson writes selectedIds as a JSON array such as [12,34]; it is sent in the users form field
     * of a POST.
     */
    private void commitSelection() {

//        拼成Json格式传入参数
        String json = new Gson().toJson(selectedIds);
        RequestParams params = new RequestParams();
        params.add("users", json);
        AppClient.getInstance(activity).post(ApiEndpoint.CHOOSE_OFFLINE_CONTACT.getPath(),
                params,
                new SynchronousResponseHandler(activity, this, ApiEndpoint.CHOOSE_OFFLINE_CONTACT));
    }
}
