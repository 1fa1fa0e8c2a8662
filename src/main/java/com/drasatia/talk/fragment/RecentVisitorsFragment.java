/*
 * Shows a grid of recent profile visitors, paged by visit time. The first page is requested while
 * the views are bound, with offset 0 and loadMore false. Later pages come from pulling up the grid
 * and send the last visitor's visit time. Each USER_VISITORS_LIST response is appended to the list
 * behind the adapter, removes the initial loading footer, and decides through finishLoading
 * whether more pages may be requested. Tapping a cell opens that visitor's home page.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.adapter.VisitorListAdapter;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserVisitorRes;
import com.drasatia.talk.entity.netresponse.UserVisitorsNetRes;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.widget.PullToLoadFooter;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshGridViewAdvance;
import com.drasatia.talk.widget.callback.LoadingLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RecentVisitorsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * A response with at least this many visitors means another page may exist. For example, 16
	 * rows sets hasMore to true and 10 rows sets it to false.
	 */
	private static final int PAGE_SIZE = 16;

	private View rootView;
	private TextView emptyView;
	private PullToRefreshGridViewAdvance pullRefreshGrid;
	private LinearLayout visitorsContainer;
	private PullToLoadFooter loadingView;

	private VisitorListAdapter adapter;
	private List<UserVisitorRes> visitors;

	/**
	 * loading blocks overlapping requests, and hasMore stops pull-up once a short page arrives.
	 */
	private boolean loading = false;
	private boolean hasMore = true;

	public RecentVisitorsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, before onCreateView, so the adapter already exists when bindViews attaches
		// it to the grid.
		initData();
	}

	private void initData() {
		visitors = new ArrayList<UserVisitorRes>();
		adapter = new VisitorListAdapter(activity, visitors);
	}

	/**
	 * loading is set before the request and cleared in onSuccess or onFailure.
	 */
	private void loadVisitors(final long visitTime, final boolean loadMore) {
		this.loading = true;
		RequestParams params = new RequestParams();
		params.put("offset", visitTime);
		params.put("loadMore", loadMore);

		AppClient.getInstance(activity).get(ApiEndpoint.USER_VISITORS_LIST.getPath(), params, new SynchronousResponseHandler(activity, this, ApiEndpoint.USER_VISITORS_LIST));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		configureActionBar(getSupportActionBarSafe());
		// Reusing the view requires detaching it from its old parent first. Because the first load
		// runs in bindViews, a reused view is not reloaded.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_recent_visitors_member, container, false);
			bindViews(rootView);
		} else {
			ViewParent parent = rootView.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(rootView);
		}
		return rootView;
	}

	private void bindViews(View rootView) {
		visitorsContainer = (LinearLayout) rootView.findViewById(R.id.visitors_container);

		// A footer in refreshing state is shown until the first response arrives.
		loadingView = new PullToLoadFooter(activity);
		loadingView.setState(LoadingLayout.LoadingState.REFRESHING);
		visitorsContainer.addView(loadingView);

		emptyView = (TextView) rootView.findViewById(R.id.recent_visitors_empty_view);
		pullRefreshGrid = (PullToRefreshGridViewAdvance) rootView.findViewById(R.id.visitors_list);
		GridView gridView = pullRefreshGrid.getRefreshableView();

		pullRefreshGrid.setScrollLoadEnabled(true);
		// Only pull-up paging is enabled, which is why onPullDownToRefresh is empty.
		pullRefreshGrid.setPullRefreshEnabled(false);
		pullRefreshGrid.setOnRefreshListener(new VisitorsRefreshListener());

		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);

		// 默认初始化加载一次
		loadVisitors(0, false);
	}

	private void finishLoading(boolean hasMore) {
		this.hasMore = hasMore;
		pullRefreshGrid.onPullUpRefreshComplete();
		pullRefreshGrid.setHasMoreData(hasMore);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppManager.log('i', tag, String.format("click position-->%d\nid-->%d", position, id));
		// The row id is used as the list index, so ids outside the list are ignored.
		if (id < 0 || visitors.size() <= id)
			return;
		UserBasic ub = visitors.get((int) id).getUserInfo();
		startActivity(PersonHomeActivity.createIntent(activity, ub));
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		// Responses that arrive when activity or selfRef is null are ignored.
		if (activity == null || selfRef == null)
			return;

		// The footer is removed on every response; once it is gone, removeView does nothing.
		visitorsContainer.removeView(loadingView);

		switch (endpoint) {
		case USER_VISITORS_LIST:
			loading = false;
			UserVisitorsNetRes res = UserVisitorsNetRes.parse(content, UserVisitorsNetRes.class);
			if (res != null && res.getUserVisitorResList() != null) {
				// Pages are appended and never replaced, so the list grows with each pull-up.
				visitors.addAll(res.getUserVisitorResList());
				adapter.notifyDataSetChanged();
				finishLoading(res.getUserVisitorResList().size() >= PAGE_SIZE);
			} else {
				finishLoading(false);
			}

			if (visitors.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		super.onFailure(content, endpoint);
		if (activity == null || selfRef == null)
			return;

		visitorsContainer.removeView(loadingView);

		switch (endpoint) {
		case USER_VISITORS_LIST:
			loading = false;
			// A failure keeps hasMore true, so the user can pull up again to retry.
			finishLoading(true);
			break;
		default:
			break;
		}

	}

	class VisitorsRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			if (loading || !hasMore) {
				return;
			}

			long visitTime = 0;
			// With no visitors yet, offset 0 is sent, as on the first load.
			if (visitors != null && visitors.size() > 0) {
				visitTime = visitors.get(visitors.size() - 1).getVisitTime();
			}
			loadVisitors(visitTime, true);
		}

	}

	@Override
	protected void configureActionBar(ActionBar actionBar) {
		super.configureActionBar(actionBar);
		actionBar.setTitle(getString(R.string.recentVisitorsTitle));
	}

	
	@Override
	protected String getPageName() {
		return getString(R.string.viewRecentVisitors);
	}
	
}
