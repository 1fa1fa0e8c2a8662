/*
 * Lists users who share one interest tag, page by page, filtered by a gender chosen from the
 * action-bar menu. PullRefreshListener starts requests through loadUsers, and parseUsers or
 * onFailure finish them; the flags requesting, loadingMore and hasMoreData carry the paging state
 * between these steps. The gender comes from user preferences or saved state, and choosing a
 * different one clears the list and refreshes it. If the tag is not among the user's own tags, an
 * add view lets the user append it and save the whole tag list.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.EditInfoItemActivity;
import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.adapter.OnlineUserAdapter;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.Discovers;
import com.drasatia.talk.entity.OnlineUser;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TagGroupFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
	
	/**
	 * Request code for the gender dialog; the choice comes back through onPageResult as resultCode
	 * and is used directly as an index into genderOptions.
	 */
	private static final int REQUEST_GENDER_FILTER = 601;

	/**
	 * True while a user-list request is in flight; it is set by the listener and loadUsers, and
	 * cleared in parseUsers and onFailure.
	 */
	private boolean requesting = false;
	private boolean loadingMore = true;
	private boolean hasMoreData = true;
	private int gender = 0;
	
	private String tagName;
	private PullRefreshListener refreshListener;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private List<OnlineUser> users;
	private OnlineUserAdapter adapter;
	private String[] genderOptions;
	
	private TextView addMeView; // 添加标签的view
	private List<String> myTags; // 我的标签
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Restored in onCreateView, where it replaces the preference value read by initData.
		outState.putInt("userGender", gender);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.group_gender_filter, menu);
		// gender must be a valid index into the string array, or this lookup throws.
		String title = genderOptions[gender];
		MenuItem item = menu.findItem(R.id.group_gender);
		item.setTitle(title);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.group_gender:
			showGenderDialog();
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	/**
	 * 配置Title
	 */
	private void setupActionBar(android.support.v7.app.ActionBar supportActionBar) {
		if (supportActionBar != null) {
			// The options menu, and with it the gender filter, is enabled only when an action bar
			// is present.
			setHasOptionsMenu(true);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
			supportActionBar.setTitle(tagName);
		}
	}
	
	private void showGenderDialog() {
		activity.showSingleChoiceDialog(REQUEST_GENDER_FILTER, null, 
				genderOptions, gender, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			gender = savedInstanceState.getInt("userGender");
		}
		setupActionBar(getSupportActionBarSafe());
		
		View contentView =  inflater.inflate(R.layout.layout_tag_group, container, false);
		initViews(contentView);
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initData(){
		genderOptions = getResources().getStringArray(R.array.action_gender_filter_list);
		// Runs from onCreate, so the fragment arguments must already carry the tag name under
		// "tag".
		tagName = data.getString("tag");
		
		loadingMore = false;
		hasMoreData = true;
		requesting = false;
		
		users = new ArrayList<OnlineUser>();
		adapter = new OnlineUserAdapter(activity, users);
		
		// A failure while reading the user's tags, or a null list, leaves an empty list, so the
		// tag is then treated as not yet added.
		try {
			myTags = JuziApplication.getUserInfo().getUser().getTags();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (myTags == null) {
			myTags = new ArrayList<String>();
		}
		
		gender = readSavedGender();
	}
	
	private int readSavedGender() {
		String configName = "juzi_run_config";
		
		return PreferencesUtil.getInstance(activity).getUserPrefs(configName).getInt("gender_filter", 0);
	}

	private void initViews(View contentView) {
		loadingMore = false;
		hasMoreData = true;
		requesting = false;
		addMeView = (TextView) contentView.findViewById(R.id.tag_group_add_me);
		if (!myTags.contains(tagName)) {
			// 如果没有此标签, 则显示添加标签的view
			addMeView.setVisibility(View.VISIBLE);
			addMeView.setOnClickListener(this);
		}
		
		pullListView = (PullToRefreshListView) contentView.findViewById(R.id.online_user_list);
		listView = pullListView.getRefreshableView();
		
		listView.setDivider(activity.getResources().getDrawable(R.drawable.ic_div_explorer));
		listView.setDividerHeight(1);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		
		if (adapter == null) {
			adapter = new OnlineUserAdapter(activity, users);
		}
		listView.setAdapter(adapter);
		
		// The listener is created once per fragment, so the delayed automatic refresh fires only
		// the first time a view is built. Later views reuse the adapter and its list, and the same
		// listener is attached to them.
		if (refreshListener == null) {
			refreshListener = new PullRefreshListener();
			pullListView.setOnRefreshListener(refreshListener);
			// 首次进入自动触发刷新
			pullListView.doPullRefreshing(true, 500);
		}
		pullListView.setOnRefreshListener(refreshListener);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void loadUsers(long offset, boolean loadMore, boolean pullDownRefresh) {
		requesting = true;
		RequestParams params = new RequestParams();
		params.put("interestTagName", tagName);
		params.put("gender", gender);
		params.put("offset", offset);
		params.put("loadMore", Boolean.valueOf(loadMore));
		AppManager.log('d', tag, params.toString());
		AppClient.getInstance(activity).get(
				ApiEndpoint.USERS_SEARCH_TAG_GROUP.getPath(), 
				params,
				new SynchronousResponseHandler(activity, this, ApiEndpoint.USERS_SEARCH_TAG_GROUP));
	}
	
	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		// Unregisters the receiver held by the adapter, which initData created during onCreate.
		adapter.unregisterReceiver();
		
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onSuccess(String responseBody, ApiEndpoint api) {
		switch (api) {
		case USERS_SEARCH_TAG_GROUP:
			parseUsers(responseBody);
			break;
		case USERS_ME_SETTING:
			// The server accepted the new tag list, so the add view is hidden and the cached user
			// info is replaced with the returned UserDetail.
			addMeView.setVisibility(View.GONE);
			ToastUtil.showToast(getString(R.string.tagGroupAddSuccess));
			// 标签发生变化, 需要刷新底物中个人信息
			MyInfoEditActivity.updateSelfUserInfo(UserDetail.parse(responseBody));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFailure(String response, ApiEndpoint api) {
		switch (api) {
		case USERS_SEARCH_TAG_GROUP:
			requesting = false;
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			// The hasMoreData field is left unchanged and the list is told that more data may
			// follow, so another pull can retry the request.
			pullListView.setHasMoreData(true);
			break;
		case USERS_ME_SETTING:
			// Undoes the tag that onClick added ahead of the reply and makes the view clickable
			// again; remove drops only the first matching entry.
			myTags.remove(tagName);
			addMeView.setClickable(true);
			break;
		default:
			break;				
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_group_add_me:
			// If maxTagCount is 10 and ten tags are already saved, the tap only shows the
			// over-limit toast.
			if (myTags.size() >= EditInfoItemActivity.maxTagCount) {
				ToastUtil.showToast(String.format(getString(R.string.editTagOverSize), EditInfoItemActivity.maxTagCount));
				return;
			}
			myTags.add(tagName);
			RequestParams params = new RequestParams();
			// The tag is added to the local list first, and the whole list is sent as a JSON array
			// such as ["music","travel"]; the view becomes clickable again only after a failure.
			params.put("interestTags", new Gson().toJson(myTags));
			ApiRequests.updateUserSetting(params, new SynchronousResponseHandler(activity, this, ApiEndpoint.USERS_ME_SETTING));
			addMeView.setClickable(false);
			activity.showLoading();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode) {
		super.onPageResult(requestCode, resultCode);
		
		switch (requestCode) {
		case REQUEST_GENDER_FILTER:
			// Refreshes when the choice differs from the current gender or when the list is empty,
			// so choosing the same gender still reloads an empty list. Invalidating the menu makes
			// onCreateOptionsMenu retitle the filter item.
			if (gender != resultCode || users == null || users.size() <= 0) {
				gender = resultCode;
				users.clear();
				pullListView.doPullRefreshing(true, 500);
				activity.supportInvalidateOptionsMenu();
			}
			break;

		default:
			break;
		}
	}
	
	private void parseUsers(String responseBody) {
		if (responseBody != null && !"".equals(responseBody)) {
			Gson gson = new Gson();
			try {
				Discovers discovers = gson.fromJson(responseBody, Discovers.class);
				List<OnlineUser> list = discovers.getUsers();
				if (list != null) {
					// loadingMore, set by the listener, decides between appending a page and
					// replacing the list. An empty page while loading more ends paging, while a
					// first page leaves hasMoreData as the listener set it.
					if (loadingMore) {
						if (list.isEmpty()) {
							AppManager.log('d', tag, "list is empty");
							hasMoreData = false;
						} else {
							AppManager.log('d', tag, "list has data");
							hasMoreData = true;
							users.addAll(list);
						}
					} else {
						if (users != null) {
							users.clear();
							users.addAll(list);
						}
					}
				} else {
					hasMoreData = false;
				}
			} catch (JsonSyntaxException e) {
				AppManager.log('e', tag, "JSON解析出错:" + e.getMessage());
			} catch (Exception e) {
				AppManager.log('e', tag, "未知异常:" + e.getMessage());
			}
		}
		
		// Runs for empty, unparsable and successful replies alike, so in each of these cases the
		// refresh indicators finish and requesting is cleared.
		adapter.notifyDataSetChanged();
		DateUtil.setLastUpdatedNow(pullListView);
		
		requesting = false;
		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
		pullListView.setHasMoreData(hasMoreData);
	}
	
	class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			AppManager.log('d', tag, "onPullDownToRefresh");
			// A pull-down goes ahead during another request only when the list is empty; it always
			// asks for offset 0 and resets hasMoreData.
			if (!requesting || users.size() <= 0) {
				loadingMore = false;
				requesting = true;
				hasMoreData = true;
				
				long offset = 0;
				loadUsers(offset, loadingMore, true);
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			AppManager.log('d', tag, "onPullUpToRefresh");
			if (!requesting && hasMoreData) {
				loadingMore = true;
				requesting = true;
				
				// The next page is keyed on the offset of the last loaded user: with 20 users, the
				// 20th user's getOffset value is sent, and an empty list sends -1.
				int total = users.size();
				long offset = -1;
				if (total > 0) {
					OnlineUser value = users.get(total - 1);
					offset = value.getOffset();
				}
				
				loadUsers(offset, loadingMore, false);
			}
		}
		
	}
	
	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewTagGroup);
	}
	
}
