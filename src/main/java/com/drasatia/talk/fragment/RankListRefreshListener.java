/*
 * Pages the rank list by reading and writing RankListFragment's loading, loadingMore, hasMore and
 * rankList fields. Pull-down reloads from the top, and pull-up fetches the rows after the last
 * one; both send RANK_LIST_GET with the fragment as callback. Nothing here clears loading, so
 * while a request is in flight every pull is refused.
 */
package com.drasatia.talk.fragment;

import android.widget.ListView;

import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

class RankListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final RankListFragment fragment;

	RankListRefreshListener(RankListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When a load is running or no config is set, both indicators are completed so the spinner
		// does not stay on screen.
		if (fragment.loading || fragment.config == null){
			fragment.refreshLayout.onPullUpRefreshComplete();
            fragment.refreshLayout.onPullDownRefreshComplete();
            return;
        }
        fragment.loadingMore = false;
        fragment.hasMore = true;
		fragment.loading = true;
		RequestParams params = new RequestParams();
		params.put("rankType", fragment.config.getRankType());
		params.put("loadMore", fragment.loadingMore);
		// The offset is the rank of the first row, for example 1 when the list starts at rank 1.
		// An empty list sends no offset.
		if (fragment.rankList != null && !fragment.rankList.isEmpty()) {
			params.put("offset", fragment.rankList.get(0).getRank());
		}

		AppClient.getInstance(fragment.hostActivity).get(ApiEndpoint.RANK_LIST_GET.getPath(), params, new SynchronousResponseHandler(null, fragment, ApiEndpoint.RANK_LIST_GET));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up is also refused once hasMore is false.
		if (fragment.loading || !fragment.hasMore || fragment.config == null){
			fragment.refreshLayout.onPullUpRefreshComplete();
            fragment.refreshLayout.onPullDownRefreshComplete();
            return;
        }
        fragment.loadingMore = true;
        fragment.hasMore = true;
		fragment.loading = true;
		RequestParams params = new RequestParams();
		params.put("rankType", fragment.config.getRankType());
		params.put("loadMore", fragment.loadingMore);
		if (fragment.rankList != null && !fragment.rankList.isEmpty()) {
			// The offset is the rank of the last row, so the next page continues after it.
			params.put("offset", fragment.rankList.get(fragment.rankList.size() - 1).getRank());
		}
		AppClient.getInstance(fragment.hostActivity).get(ApiEndpoint.RANK_LIST_GET.getPath(), params, new SynchronousResponseHandler(null, fragment, ApiEndpoint.RANK_LIST_GET));
	}

}
