/*
 * Pull handler for the received-gift list. Both directions call RECEIVE_GIFT_LIST for userId and
 * hand the response to the activity through SynchronousResponseHandler. A pull down sends the
 * first item's createTime as offset with loadMore false; a pull up sends the last item's with
 * loadMore true. The loading flag blocks a second request while one is in flight, so the response
 * handling must reset it before the next pull can start.
 */
package com.drasatia.talk.activity;

import android.widget.ListView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

class PresentListLoadListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final PresentListActivity outer;
	PresentListLoadListener(PresentListActivity outer) { this.outer = outer; }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!outer.loading) {
			outer.loading = true;
			outer.loadMore = false;
			outer.hasMore = true;
			RequestParams params = new RequestParams();
			params.put("loadMore", Boolean.valueOf(outer.loadMore));
			// An empty list sends no offset, only the loadMore flag.
			if (!outer.presents.isEmpty()) { params.put("offset", outer.presents.get(0).getCreateTime()); }
			AppClient.getInstance(JuziApplication.mContext).get(
					String.format(ApiEndpoint.RECEIVE_GIFT_LIST.getPath(), outer.userId),
					params, new SynchronousResponseHandler(outer, outer, ApiEndpoint.RECEIVE_GIFT_LIST));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!outer.loading) {
			// With nothing more to fetch, only refreshComplete is called.
			if (!outer.hasMore) {
				outer.refreshView.refreshComplete();
			} else {
				outer.loading = true;
				outer.loadMore = true;
				// hasMore is set to true before each request; only the response can clear it so
				// that the next pull up stops early.
				outer.hasMore = true;
				RequestParams params = new RequestParams();
				params.put("loadMore", Boolean.valueOf(outer.loadMore));
				if (outer.presents.size() > 0) { params.put("offset", outer.presents.get(outer.presents.size() - 1).getCreateTime()); }
				AppClient.getInstance(JuziApplication.mContext).get(
						String.format(ApiEndpoint.RECEIVE_GIFT_LIST.getPath(), outer.userId),
						params, new SynchronousResponseHandler(outer, outer, ApiEndpoint.RECEIVE_GIFT_LIST));
			}
		}
	}
}
