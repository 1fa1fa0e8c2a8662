/*
 * Shows the user's friends in a pull-to-refresh list, focused friends first, and lets the user
 * sort them, open a profile, start a call after a server check, or multi-select up to fifty
 * friends for deletion. On attach it loads the lists from the local database and sorts them on a
 * background ContactSortTask, which posts AdapterRefreshTask to the UI thread. A pull-down,
 * including one fired when the view is first built, fetches the list from the server, and
 * SaveContactsTask writes the result back. As a database observer it reacts when a user record is
 * updated or a friend relation is created or removed.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.adapter.ContactAdapter;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.Contacts;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.library.PersonMoreMenu;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.model.SortOrder;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.EntitySorter;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener, ResponseListener ,ChangeListener{

	/**
	 * Request codes for the sort dialog, the long-press menu and the delete confirmation; their
	 * results come back through onPageResult and onPageCode.
	 */
	private static final int REQUEST_SORT = 701;
	private static final int REQUEST_LONG_CLICK = 702;
	private static final int REQUEST_DELETE = 703;

	/**
	 * Upper bound on friends selected for one batch delete, enforced in onItemClick.
	 */
	private static final int MAX_SELECT_COUNT = 50;

	/**
	 * Set false only while a batch delete request is pending, and select-mode taps are ignored
	 * during that time. It is package-visible so AdapterRefreshTask can set it.
	 */
	boolean dataReady;

	TextView headerView;

	private PullToRefreshListView listView;
	private ListView innerListView;
	View loadingView;
	ContactAdapter adapter;

	private View selectModeHolder;
	private ViewGroup deleteLayout;
	private TextView selectedCountView;
	private Button deleteButton;

	private boolean selectMode;
	private int selectedCount;
	private UserBasic selectedUser;

	private boolean loadingMore;

	private RefreshListener refreshListener;

	private SortOrder sortType;
	EntitySorter sorter;

	/**
	 * Rows as displayed: focused users followed by all users, rebuilt by ContactSortTask or
	 * onSuccess. All three lists are package-visible for the helper tasks.
	 */
	List<UserBasic> displayUsers;
	List<UserBasic> focusUsers;
	List<UserBasic> allUsers;

	/****************************** Activity 生命周期管理 ********************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JuziSqliteManager.initDefaultDbName().addObserver(this);
		initActionBar();
		AppManager.log('i', tag, "onCreate");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		View view = inflater.inflate(R.layout.layout_contact, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppManager.log('i', tag, "onActivityCreated");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.multi_select, menu);
		super.onCreateOptionsMenu(menu , inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.multi_select:
				// When the delete bar is showing, the item leaves select mode through
				// setSelectMode(true) and takes back the multi-select title; otherwise it enters
				// select mode and reads cancel.
				if (deleteLayout.isShown()){
					item.setTitle(getString(R.string.multiSelect));
					setSelectMode(true);
				}else{
					item.setTitle(getString(R.string.cancel));
					enterSelectMode();
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * With true, leaves select mode: it restores the up button and pull refresh and hides the
	 * delete bar. With false, it only resets the counter, the delete button and the adapter
	 * selection, and the mode stays as it is.
	 */
	private void setSelectMode(boolean select){
		if (select){
			getSupportActionBarSafe().setDisplayHomeAsUpEnabled(true);
			listView.setPullRefreshEnabled(true);
			selectMode = false;
			selectModeHolder.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}
		selectedCount = 0;
		selectedCountView.setText(String.format(getString(R.string.contactSelected), selectedCount));
		selectedCountView.setVisibility(View.GONE);
		deleteButton.setEnabled(false);
		adapter.clearSelection(select);
	}

	private void enterSelectMode(){
		getSupportActionBarSafe().setDisplayHomeAsUpEnabled(false);
		// Pull refresh stays off until setSelectMode(true) turns it back on.
		listView.setPullRefreshEnabled(false);
		selectMode = true;
		selectModeHolder.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.VISIBLE);
		selectedCountView.setVisibility(View.GONE);
		deleteButton.setEnabled(false);
		adapter.enterSelectionMode();
	}

	/****************************** 逻辑操作 ********************************************/

	/**
	 * 弹出好友排序选择框
	 */
	private void showSortDialog() {
		String[] sorts = getResources().getStringArray(R.array.contactSortArray);
		// The current sort's code is passed as the preselected item, and the chosen index returns
		// to onPageResult under REQUEST_SORT.
		activity.showSingleChoiceDialog(REQUEST_SORT, "选择联系人排序", sorts, sortType.getCode(), true);
	}

	/**
	 * 弹出长按好友列表框
	 */
	private void showLongClickDialog() {
		String[] longClicks = getResources().getStringArray(R.array.contactLongClick);
		activity.showListDialog(REQUEST_LONG_CLICK, null, longClicks, true);
	}

	@Override
	public void onPageResult(int requesetCode, int resultCode) {
		super.onPageResult(requesetCode, resultCode);
		switch (requesetCode) {
			case REQUEST_SORT:
				switch (resultCode) {
					// Letter order re-sorts the cached lists locally. The other two orders trigger
					// a pull refresh after 500 ms, because requestFriends sends the order to the
					// server.
					case 0:
						sortType = SortOrder.SORT_BY_LETTER;
						sortAndRefresh(null);
						break;
					case 1:
						sortType = SortOrder.SORT_BY_CREATE;
						if (listView != null){
							listView.doPullRefreshing(true ,500L);
						}
						break;
					case 2:
						sortType = SortOrder.SORT_BY_LAST_LOGIN;
						if (listView != null){
							listView.doPullRefreshing(true ,500L);
						}
						break;
				}
				break;
			case REQUEST_LONG_CLICK:
				switch (resultCode) {
					case 0:
						// Item 0 of the long-press menu asks the server to verify a call to the
						// pressed user; a true result in onSuccess then starts the call.
						if (selectedUser != null) {
							activity.showLoading();
							ApiRequests.verifyCall(selectedUser.getUserId(), new SynchronousResponseHandler(activity, this, ApiEndpoint.VERIFY_CALL));
						}
						break;
				}
				break;
		}
	}

	/****************************** 初始化 ********************************************/

	/**
	 * 初始化视图
	 *
	 * @param view
	 */
	private void initViews(View view) {
		// 加载中
		loadingView = view.findViewById(R.id.loading_to_wait);

		// 删除好友
		deleteLayout = (ViewGroup) view.findViewById(R.id.contact_delete_layout);
		selectModeHolder = view.findViewById(R.id.contact_delete_holder_empty);
		selectedCountView = (TextView) view.findViewById(R.id.contact_delete_selected_num);
		deleteButton = (Button) view.findViewById(R.id.contact_delete_btn);
		selectedCountView.setText(String.format(getString(R.string.contactSelected), selectedCount));

		// The fragment handles the delete button itself in onClick.
		deleteButton.setOnClickListener(this);

		listView = (PullToRefreshListView) view.findViewById(R.id.contact_list);
		innerListView = listView.getRefreshableView();
		innerListView.setDivider(activity.getResources().getDrawable(R.drawable.ic_div_msg));
		innerListView.setDividerHeight(1);
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(false);
		innerListView.setAdapter(adapter);
		innerListView.setOnItemClickListener(this);
		innerListView.setOnItemLongClickListener(this);
		// Only the first view creation builds the listener and immediately loads from the server;
		// a recreated view just registers the existing listener again.
		if (refreshListener == null) {
			refreshListener = new RefreshListener();
			listView.setOnRefreshListener(refreshListener);
			refreshListener.onPullDownToRefresh(listView);
		}
		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * Tapping the header reaches onClick, where the id contact_num opens the sort dialog;
	 * adapter.showContactCount writes the count into this view.
	 */
	public void setHeaderView(TextView v) {
		headerView = v;
		headerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.contact_num:
				showSortDialog();
				break;
			case R.id.contact_delete_btn:
				// The confirmation appears only when at least one friend is selected; the
				// confirmation result arrives in onPageCode.
				if (selectedCount > 0){
					activity.showConfirmDialog(REQUEST_DELETE , null , "是否删除好友" , "删除" , "取消");
				}
				break;
		}
	}

	/**
	 * Called from onAttach after super.onAttach, so the adapter is built with the attached
	 * activity; dataReady starts true.
	 */
	private void initData() {
		dataReady = true;
		loadingMore = false;
		sortType = SortOrder.SORT_BY_LETTER;
		focusUsers = new ArrayList<>();
		allUsers = new ArrayList<>();
		displayUsers = new ArrayList<>();
		adapter = new ContactAdapter(activity,focusUsers , allUsers );
		//加载本地数据
		loadFriendsLocal();
	}

	/**
	 * Reads focused friends and all friends from the database and replaces a null result with an
	 * empty list. Each user in the all list is flagged focused when focusUsers contains it by
	 * equals. The combined list seeds displayUsers only while that list is still empty, and then a
	 * background sort runs on the cached lists.
	 */
	private void loadFriendsLocal(){
		List<UserBasic> totalUsers = new ArrayList<>();
		focusUsers = JuziSqliteManager.initDefaultDbName().getUserBasicsAsync(1);
		allUsers = JuziSqliteManager.initDefaultDbName().getAllUserBasicsAsync();

		if (focusUsers != null){
			totalUsers.addAll(focusUsers);
		}else{
			focusUsers = new ArrayList<>();
		}
		if (allUsers != null){
			for (UserBasic user : allUsers){
				if (focusUsers != null && focusUsers.contains(user)){
					user.setFocus(true);
				}else {
					user.setFocus(false);
				}
			}
			totalUsers.addAll(allUsers);
		}else{
			allUsers = new ArrayList<>();
		}
		if (displayUsers.size() == 0){
			displayUsers.addAll(totalUsers);
			AppManager.log('i', tag, String.format("好友数-->%d", displayUsers.size()));
			sortAndRefresh(null);
		}
	}

	private void sortAndRefresh(List<UserBasic> users){
		// Guards against calls made before initData has created the lists. A null users argument
		// makes ContactSortTask re-sort the current focusUsers and allUsers.
		if (displayUsers == null || focusUsers == null || allUsers == null){
			return;
		}
		// Each call starts a new thread; its results reach the adapter through AdapterRefreshTask
		// on the UI thread.
		new Thread(new ContactSortTask(this ,users)).start();
	}

	@Override
	public void onDailyStatusChanged(DbOperation operation, DailyStatus dailyStatus) {

	}

	@Override
	public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment dailyStatusComment) {

	}

	@Override
	public void onUserBasicChanged(DbOperation operation, UserBasic userBasic) {
		switch (operation){
			case UPDATE:
				int index = -1;
				// Finds the first row with the same user id, copies that row's selection state
				// onto the updated record and swaps the record in at the same index; an unknown id
				// is only logged.
				for (int i = 0 ;i < displayUsers.size() ;i++){
					if (displayUsers.get(i).getUserId() == userBasic.getUserId()){
						index = i;
						userBasic.setSelected(displayUsers.get(index).isSelected());
						break;
					}
				}
				if (index < 0){
					AppManager.log('w', tag, "没有匹配用户信息");
					return;
				}
				displayUsers.remove(index);
				displayUsers.add(index ,userBasic);
				// The row list is already updated at this point; the UI-thread runnable only
				// refreshes the header count.
				activity.runOnUiThread(new ListRefreshRunnable(this));
				break;
		}
	}

	@Override
	public void onFriendRelationChanged(DbOperation operation, FriendRelation friendRelation) {
		switch (operation){
			case CREATE:
				// A new relation reloads the whole list from the server after 500 ms.
				listView.doPullRefreshing(true, 500L);
				break;
			case DELETE:
				// Removes the first entry with the relation's user id from focusUsers and from
				// allUsers, each searched on its own; displayUsers is not changed here.
				int focusIndex = -1;
				for (int i = 0 ;i < focusUsers.size() ;i++){
					if (focusUsers.get(i).getUserId() == friendRelation.getUserId()){
						focusIndex = i;
						break;
					}
				}
				int allIndex = -1;
				for (int i = 0 ;i < allUsers.size() ;i++){
					if (allUsers.get(i).getUserId() == friendRelation.getUserId()){
						allIndex = i;
						break;
					}
				}
				if (focusIndex != -1){
					focusUsers.remove(focusIndex);
				}
				if (allIndex != -1){
					allUsers.remove(allIndex);
				}
				activity.runOnUiThread(new ContactRefreshRunnable(this));
				break;
		}
	}

	@Override
	public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbaoRes) {

	}

	@Override
	public void onJuziMessageChanged(DbOperation operation, JuziMessage juziMessage) {

	}

	@Override
	public void onMessageReminderChanged(DbOperation operation, MessageReminder messageReminder) {

	}

	/****************************** 网络请求 ********************************************/

	private void requestFriends(boolean more) {
		RequestParams params = new RequestParams();
		// Sends the order as its code minus one and leaves it out when that would be negative; for
		// example, code 2 sends friendsListTpye 1.
		if (sortType != null && (sortType.getCode() - 1) >= 0) {
			params.put("friendsListTpye", (sortType.getCode() - 1));
		}
		AppClient.getInstance(activity).get(ApiEndpoint.USERS_ME_FRIENDS.getPath(), params,
				new SynchronousResponseHandler(activity, this, ApiEndpoint.USERS_ME_FRIENDS));
	}

	@Override
	public void onSuccess(String responseString, ApiEndpoint api) {
		switch (api) {
			case USERS_ME_FRIENDS:
				Contacts contacts = Contacts.parse(responseString);
				// A response that cannot be parsed ends the refresh and leaves the current lists
				// unchanged.
				if (contacts == null){
					finishRefresh(true);
					dataReady = true;
					return;
				}
				//记录版本号
				PreferencesUtil.putLong(PreferencesUtil.getInstance(activity).getUserPrefs("juzi_run_config"), "friendListVersion", contacts.getVersion());
				List<UserBasic> users = contacts.getUsers();
				if (users != null && users.size() > 0) {
					finishRefresh(true);
					// Letter order is sorted in the background from the server list. Other orders
					// keep the server's order: users flagged focus also go into focusUsers, and
					// every user goes into allUsers.
					if (sortType != null && sortType == SortOrder.SORT_BY_LETTER){
						sortAndRefresh(users);
					}else{
						displayUsers.clear();
						focusUsers.clear();
						allUsers.clear();
						displayUsers.addAll(users);
						for (UserBasic user : displayUsers){
							if (user.isFocus()){
								focusUsers.add(user);
							}
							allUsers.add(user);
						}
						adapter.showContactCount(headerView);
						dataReady = true;
					}
					// Persists whatever displayUsers holds at the moment the background executor
					// runs the task.
					BackgroundExecutor.getInstance().execute(new SaveContactsTask(this));
				} else {
					// 好友列表返回是空
					displayUsers.clear();
					focusUsers.clear();
					allUsers.clear();
					finishRefresh(true);
					// An empty list empties all three lists and clears the stored friend
					// relations.
					JuziSqliteManager.initDefaultDbName().clearFriendRelationsAsync();
					adapter.showContactCount(headerView);
					dataReady = true;
				}
				break;
			case VERIFY_CALL:
				ResponseResult verifyResult = ResponseResult.parse(responseString);
				// A missing or false verification result ends here, and no call is started.
				if (verifyResult != null) {
					boolean rv = verifyResult.getResult();
					if (rv) {
						sendCallInvite();
					}
				}
				break;
			case FRIEND_BATCH_BROKEN:
				activity.dismissLoading();
				ResponseResult deleteRes = ResponseResult.parse(responseString);
				// On success the selection counters are reset and the list reloads at once. On
				// failure dataReady is set again so selection can continue.
				if (deleteRes != null && deleteRes.getResult()){
					ToastUtil.showToast("删除好友成功");
					setSelectMode(false);
					listView.doPullRefreshing(true ,0L);
				}else{
					ToastUtil.showToast("删除好友失败");
					dataReady = true;
				}
				break;
		}
	}

	@Override
	public void onFailure(String error, ApiEndpoint api) {
		switch (api) {
			case USERS_ME_FRIENDS:
				// A failed fetch only ends the refresh; the lists keep their old contents.
				finishRefresh(true);
				break;
			case FRIEND_BATCH_BROKEN:
				activity.dismissLoading();
				ToastUtil.showToast("删除好友失败");
				dataReady = true;
				break;
		}
	}

	/**
	 * Ends both pull directions and clears loadingMore, which RefreshListener checks before it
	 * starts a new request.
	 */
	private void finishRefresh(boolean more) {
		DateUtil.setLastUpdatedNow(listView);
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		listView.setHasMoreData(more);
		loadingMore = false;
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// loadingMore blocks a second request while one is pending. finishRefresh clears it on
			// every success or failure path of the friend fetch.
			if (!loadingMore) {
				loadingMore = true;
				requestFriends(false);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	private void sendCallInvite(){
		UserDetail userDetail = new UserDetail();
		userDetail.setUserBasic(selectedUser);
		// Uses selectedUser from the last long press, wrapped in a UserDetail, with that user's
		// call account and the friend-call mode.
		CallManager.startOutgoingCall(activity, userDetail, selectedUser.getCallAccount(), RunTimeConfig.MODE_FRIEND_CALL);
	}

	@Override
	public void onDestroy() {
		// Stops observing the database, pairing with the registration in onCreate.
		adapter.release();
		JuziSqliteManager.initDefaultDbName().removeObserver(this);
		super.onDestroy();
	}

	/****************************** 列表 Item 点击事件 ********************************************/

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id serves as an index into displayUsers; an id out of range leaves the long
		// press unhandled.
		int pos = (int)id;
		if (displayUsers != null && pos >= 0 && pos < displayUsers.size()){
			selectedUser = displayUsers.get(pos);
			showLongClickDialog();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The range check tests the id against the adapter's display list, while the user is then
		// fetched by position.
		int pos = (int)id;
		if (adapter.getDisplayUsers() != null && pos >= 0 && pos < adapter.getDisplayUsers().size()) {
			UserBasic userBasic = (UserBasic)adapter.getItem(position);
			if (selectMode){
				if (!dataReady){
					return;
				}
				if (userBasic.isSelected()){
					// Example: with 50 already selected, tapping one more raises the count to 51,
					// which exceeds MAX_SELECT_COUNT. The count drops back to 50, a toast is
					// shown, and the method returns before the user's selection changes.
					selectedCount--;
					if (selectedCount <= 0){
						deleteButton.setEnabled(false);
						selectedCountView.setVisibility(View.GONE);
					}
				}else{
					selectedCount++;
					if (selectedCount > MAX_SELECT_COUNT){
						selectedCount--;
						ToastUtil.showToast(String.format(getString(R.string.contactDeleteTooMore) , MAX_SELECT_COUNT));
						return;
					}
					if (selectedCount > 0){
						deleteButton.setEnabled(true);
						selectedCountView.setVisibility(View.VISIBLE);
					}
				}
				// Reached from both the select and deselect branches, once the counter has been
				// adjusted.
				userBasic.onSelected();
				selectedCountView.setText(String.format(getString(R.string.contactSelected), selectedCount));
				adapter.notifyDataSetChanged();
			}else{
				Intent intent = PersonHomeActivity.createIntent(activity, userBasic);
				// onActivityResult matches request code 81 and reloads the list after a friend
				// removal or a block change.
				activity.startActivityForResult(intent, 81);
			}
		}
	}

	@Override
	public void onPageCode(int requestCode) {
		switch (requestCode){
			case REQUEST_DELETE:
				// Blocks further select-mode taps until the delete response arrives.
				dataReady = false;
				// The adapter's selected user ids go out as one userIds parameter.
				String ids = adapter.getSelectedUserIds();
				RequestParams params = new RequestParams();
				params.put("userIds" , ids);
				activity.showLoading();
				AppClient.getInstance().post(ApiEndpoint.FRIEND_BATCH_BROKEN.getPath(), params , new SynchronousResponseHandler(activity, this, ApiEndpoint.FRIEND_BATCH_BROKEN));
				break;
		}
	}

	/****************************** ActionBar相关操作 ********************************************/

	private void initActionBar() {
		setupActionBar(activity.getSupportActionBar());
	}

	private void setupActionBar(ActionBar actionbar) {
		// Without an action bar the options menu is never enabled, so the multi-select item does
		// not appear.
		if (actionbar == null){
			AppManager.log('e' ,"contact fragment" ,"actionbar为空");
			return;
		}else{
			AppManager.log('i' ,"contact fragment" ,"actionbar不为空");
		}
		setHasOptionsMenu(true);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(activity.getString(R.string.contactTitle));
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewContactList);
	}

	/**
	 * Builds one relation per user: an existing stored relation is reused, otherwise a new one is
	 * created for that id. The type is set to 1 for focused users and 0 for the rest. Null or
	 * empty input returns null, not an empty list.
	 */
	public static List<FriendRelation> toFriendRelations(List<UserBasic> users) {
		if (users != null && users.size() > 0){
			List<FriendRelation> relations = new ArrayList<>();
			FriendRelation relation;
			for (UserBasic user : users){
				relation = JuziSqliteManager.initDefaultDbName().getFriendRelation(user.getUserId());
				if (relation == null){
					relation = new FriendRelation(user.getUserId());
				}
				if (user.isFocus()){
					relation.setRelationType(1);
				}else{
					relation.setRelationType(0);
				}
				relations.add(relation);
			}
			return relations;
		}else{
			return null;
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and results only reach the superclass.
        if (requestCode == 81) {
            switch (resultCode) {
                case PersonMoreMenu.RESULT_FRIEND_BROKEN:
                case PersonMoreMenu.RESULT_BLACK_CHANGED:
					listView.doPullRefreshing(true, 500L);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
