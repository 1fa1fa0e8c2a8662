/*
 * Shows the list for one rank type inside a tab. The rank config comes from the arguments under
 * "mSerializable". The first onCreateView inflates the layout, builds the adapter around rankList
 * and requests the list; later calls reuse the same view without reloading. A parsed response is
 * appended to rankList or replaces it, depending on loadingMore. Success and failure both hide the
 * progress bar and end both pull animations, and success also updates the has-more flag.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.adapter.RankListAdapter;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.RankListConfigRes;
import com.drasatia.talk.entity.RankListModel;
import com.drasatia.talk.entity.RankListRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the tab content.
 */
public class RankListFragment extends Fragment implements ResponseListener {

	private View rootView;
	/**
	 * These fields are package-private, so other classes in this package, such as the refresh
	 * listener given this fragment, can reach them.
	 */
	PullToRefreshListView refreshLayout;
	private ListView listView;
	private ProgressBar progressBar;
	private RankListAdapter adapter;
	ArrayList<RankListRes> rankList;

	RankListConfigRes config;
	/**
	 * When true, a successful response is appended to rankList instead of replacing it.
	 */
	boolean loadingMore;
	boolean loading;
	boolean hasMore;

	BaseActivity hostActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.log('d', "rankType---", "onCreate");

		if (getArguments() != null) {
			config = (RankListConfigRes) getArguments().getSerializable("mSerializable");
			AppManager.log('d', "rankType---", config == null ? "null" : config.getRankType() + "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_pull_to_refresh_list, null);
			initViews(rootView);
			loadRankList();
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}

		}

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity; the stored activity is used by
		// initViews and loadRankList.
		hostActivity = (BaseActivity) activity;
	}

	private void initViews(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.rank_list_progress);

		rankList = new ArrayList<RankListRes>();
		adapter = new RankListAdapter(hostActivity, rankList,config);
		refreshLayout = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
		refreshLayout.setPullRefreshEnabled(true);
		refreshLayout.setScrollLoadEnabled(true);
		refreshLayout.setOnRefreshListener(new RankListRefreshListener(this));

		listView = refreshLayout.getRefreshableView();
		listView.setAdapter(adapter);
		// A BitmapDrawable without a bitmap draws nothing, so no divider line shows.
		listView.setDivider(new BitmapDrawable());
	}

	private void loadRankList() {
		// Without a config nothing is requested, and the progress bar stays visible.
		if (config == null) {
			return;
		}

		// Resets paging state for a fresh load, so the request always sends loadMore false.
		loadingMore = false;
		hasMore = true;
		loading = true;
		RequestParams postParams = new RequestParams();
		postParams.put("rankType", config.getRankType());
		postParams.put("loadMore", Boolean.valueOf(loadingMore));
		AppManager.log('d', "rankType-", config.getRankType() + "");
		// The handler is given null instead of an activity.
		AppClient.getInstance(hostActivity).get(ApiEndpoint.RANK_LIST_GET.getPath(), postParams, new SynchronousResponseHandler(null, this, ApiEndpoint.RANK_LIST_GET));
	}

	@Override
	public void onSuccess(String response) {

	}

	@Override
	public void onSuccess(String response, ApiEndpoint api) {
		// 隐藏进度
		progressBar.setVisibility(View.GONE);

		switch (api) {
		case RANK_LIST_GET:
			RankListModel model = RankListModel.parse(response, RankListModel.class);

			if (model != null) {
				List<RankListRes> data = model.getRankList();
				if (data != null) {
					// An empty page means there is no more data and the list is kept; a non-empty
					// page sets hasMore and, for example, replaces ten shown rows with the new
					// ones when loadingMore is false.
					if (data.isEmpty()) {
						hasMore = false;
					} else {
						hasMore = true;

						if (loadingMore) {
							rankList.addAll(data);
						} else {
							rankList.clear();
							rankList.addAll(data);
						}
					}
				} else {
					hasMore = false;
				}
			} else {
				hasMore = false;
			}
			// Both pull animations are ended because either gesture may have started this request.
			loading = false;
			refreshLayout.onPullUpRefreshComplete();
			refreshLayout.onPullDownRefreshComplete();

			refreshLayout.setHasMoreData(hasMore);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFailure(String res) {

	}

	@Override
	public void onFailure(String res, ApiEndpoint api) {
		// hasMore and the list are left unchanged on failure.
		progressBar.setVisibility(View.GONE);

		loading = false;
		refreshLayout.onPullUpRefreshComplete();
		refreshLayout.onPullDownRefreshComplete();
	}
}
