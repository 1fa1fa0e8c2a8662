/*
 * Lists the guardians for the user id passed in the "userid" extra, in a pull-to-refresh list with
 * scroll loading. initListeners builds the list, its adapter and the backing list. initData resets
 * the flags and starts a first pull refresh. onSuccess merges GET_USERS_GUARD pages into guards,
 * using a user's local remark in place of the nickname, and both callbacks close the refresh
 * indicators.
 */
package com.drasatia.talk.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.UserGuardListAdapter;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserGuardModel;
import com.drasatia.talk.entity.UserGuardRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的侠客列表
 */
public class GuardianListActivity extends BaseActivity {
	long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// userId defaults to 0 when the extra is missing.
		userId = getIntent().getLongExtra("userid", 0);

		setContentView(R.layout.activity_guardian_list);
		
		initUi();
		
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.guardianList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			// A break is used here rather than a return, so the home item also reaches the
			// superclass handler.
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	PullToRefreshListView refreshList;
	private ListView listView;
	boolean refreshing;
	boolean loadingMore;
	boolean hasMore;
	List<UserGuardRes> guards;
	private UserGuardListAdapter guardAdapter;

	@Override
	protected void initListeners() {
		refreshList = (PullToRefreshListView) findViewById(R.id.guardian_list_list);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setOnRefreshListener(new GuardianLoadMoreListener(this));

		listView = refreshList.getRefreshableView();
		// An empty BitmapDrawable as the divider hides the lines between rows.
		listView.setDivider(new BitmapDrawable());
		listView.setOnItemClickListener(new GuardianItemClickListener(this));
		
		guards = new ArrayList<UserGuardRes>();
		guardAdapter = new UserGuardListAdapter(this, guards);
		listView.setAdapter(guardAdapter);
	}

	@Override
	protected void initData() {
		loadingMore = false;
		refreshing = false;
		hasMore = true;
		refreshList.doPullRefreshing(true, 500);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewGuardianList);
	}
	
	@Override
	public void onSuccess(String content, ApiEndpoint url) {
		switch (url) {
		case GET_USERS_GUARD:
			UserGuardModel result = UserGuardModel.parse(content, UserGuardModel.class);
			if (result != null) {
				List<UserGuardRes> remoteArr = result.getGuard();
				if (remoteArr != null) {
					// When refreshing is false, the list is replaced and hasMore is set to true.
					// When it is true, the page is appended and hasMore depends on whether the
					// page was empty. For example, 20 held plus an empty page keeps 20 and sets
					// hasMore to false.
					if (!refreshing) {
						guards.clear();
						hasMore = true;
					} else {
						hasMore = !remoteArr.isEmpty();
					}
					for(UserGuardRes guard : remoteArr){
						UserBasic user = UserBasic.get(guard.getUserId());
						String remark = user.getRemark();
						// A non-empty remark stored for that user replaces the nickname shown in
						// the row.
						if(!TextUtils.isEmpty(remark)){
							guard.setNickName(remark);
						}
					}
					guards.addAll(remoteArr);
				} else {
					hasMore = false;
				}
				guardAdapter.notifyDataSetChanged();
			}
			// This also runs when parsing returned null, and in that case hasMore keeps its
			// previous value.
			loadingMore = false;
			refreshList.setHasMoreData(hasMore);
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		switch (endpoint) {
		case GET_USERS_GUARD:
			// A failure only closes the indicators, leaving the list and hasMore unchanged.
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();
			break;
		default:
			break;
		}
	}

}
