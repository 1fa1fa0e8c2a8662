/*
 * Shows the signed-in user's gift tasks in a pull-to-refresh list and refreshes it again when a
 * share task reports completion. initData builds the list and adapter, registers the refresh and
 * click listeners, and starts a first refresh. loadTasks sends a GET to USERS_ME_TASKS. onSuccess
 * and onFailure pick a handler by endpoint, and every task-list outcome ends in finishRefresh. The
 * flags loading, hasMore and loadingMore are shared across these callbacks, and loadingMore
 * decides whether a page is appended or replaces the list.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.TaskListAdapter;
import com.drasatia.talk.entity.TaskInfo;
import com.drasatia.talk.entity.Tasks;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.umlogin.UMShare;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚礼金页面
 */
public class GetGiftActivity extends BaseActivity {

	private PullToRefreshListView refreshList;
	private ListView listView;
	private TaskListAdapter taskAdapter;
	List<TaskInfo> tasks;
	boolean loading;
    boolean hasMore;
    boolean loadingMore;
    UMShare shareHelper;
    
    UMSocialService socialService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi, because initListeners looks up the list view by id
		// in it.
		setContentView(R.layout.layout_get_gift);
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {

		refreshList = (PullToRefreshListView) findViewById(R.id.get_gift_list);
		listView = refreshList.getRefreshableView();
		
		refreshList.setPullRefreshEnabled(true);
		// Pull-up loading is switched off and scroll loading is switched on, so further pages are
		// requested by scrolling rather than by a pull gesture.
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);

	}

	@Override
	protected void initData() {
		tasks = new ArrayList<TaskInfo>();
		taskAdapter = new TaskListAdapter(this, tasks);
		listView.setAdapter(taskAdapter);
		loading = false;
		hasMore = true;
		loadingMore = false;
		
		shareHelper = new UMShare(this, this, this);
		
		refreshList.setOnRefreshListener(new GiftListRefreshListener(this));
		// This starts a refresh as soon as the page opens, so the first page loads without any
		// user gesture.
		refreshList.doPullRefreshing(true, 500);
		
		listView.setOnItemClickListener(new GiftItemClickListener(this));
		
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载任务
	 * 
	 */
	void loadTasks(long offset, boolean isLoadingMore) {
		// The loading flag stays true until finishRefresh clears it, on success or on failure.
		loading = true;
		RequestParams params = new RequestParams();
		params.put("offset", offset);
		params.put("loadMore", Boolean.valueOf(isLoadingMore));
		// The handler is tagged with USERS_ME_TASKS, which is the case onSuccess and onFailure
		// match to route this response.
		AppClient.getInstance(this).get(ApiEndpoint.USERS_ME_TASKS.getPath(), params, new SynchronousResponseHandler(this, this, ApiEndpoint.USERS_ME_TASKS));
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		switch (endpoint) {
		case USERS_ME_TASKS:
			handleTasksResponse(content);
			break;
		case TASKS_SHARE:
			// An empty share response is ignored, so nothing is shown and the list is not
			// refreshed.
			if(ToastUtil.isEmpty(content)) return;
			try {
				JsonObject obj = new JsonParser().parse(content).getAsJsonObject();
				// Only a "result" field that is true counts as completion, and the list is then
				// reloaded to show the task's new state.
				if(obj.has("result") && obj.get("result").getAsBoolean()){
					ToastUtil.showToast("任务完成");
					refreshList.doPullRefreshing(true, 500);
				}
			} catch (JsonSyntaxException e) {
				AppManager.log('e', tag, "JSON解析出错:" + e.getMessage());
			} catch (Exception e) {
				// This catches other parse failures, such as a root that is not an object or a
				// "result" that is not a boolean.
				AppManager.log('e', tag, "未知异常:" + e.getMessage());
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		super.onFailure(content, endpoint);
		switch (endpoint) {
		case USERS_ME_TASKS:
			onLoadFailed();
			break;
		default:
			break;
		}
	}

	/**
	 * 拉取任务列表返回处理
	 * 
	 * @param content
	 */
	private void handleTasksResponse(String content) {
		// An empty body ends the refresh and returns early, keeping more data enabled.
		if (null == content || ToastUtil.isEmpty(content)) {
			finishRefresh(true);
			return;
		}
		Tasks result = null;
		try {
			result = new Gson().fromJson(content, Tasks.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A body Gson could not parse leaves result null and is handled like an empty body.
		if (null == result) {
			finishRefresh(true);
			return;
		}
		List<TaskInfo> taskList = result.getTasks();
		// For a non-empty page, loadingMore chooses the path. With 10 tasks held and a page of 5,
		// the list becomes 5 when loadingMore is false and 15 when it is true.
		if (null != taskList && taskList.size() > 0) {
			if (loadingMore) {
				hasMore = true;
				tasks.addAll(taskList);
			} else {
				hasMore = true;
				if(null != tasks){
					tasks.clear();
					tasks.addAll(taskList);
				}
			}
		} else {
			// A null or empty page keeps the current list, and the footer then reports that there
			// is no more data.
			hasMore = false;
		}
		taskAdapter.notifyDataSetChanged();
		DateUtil.updateLastRefreshTime(refreshList);

		finishRefresh(hasMore);
	
	}

	private void onLoadFailed() {
		// A failure leaves hasMore true, so scrolling can trigger the load again.
		finishRefresh(true);
	}

	private void finishRefresh(boolean hasMore) {
		loading = false;
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
		refreshList.setHasMoreData(hasMore);
	}

	@Override
	protected void onDestroy() {
		// The adapter releases its tasks before the shared list is cleared, and both happen before
		// the superclass teardown.
		taskAdapter.releaseTasks();
		if(null != tasks){
			tasks.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null == socialService)
			return;
		// The result is passed to the SSO handler registered for this request code, if there is
		// one, so a login started for sharing can finish.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewGetGift);
	}

}
