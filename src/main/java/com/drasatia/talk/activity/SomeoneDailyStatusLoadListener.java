/*
 * Pages a user's daily-status list from visibility events. hasMorePages works as a busy flag: each
 * branch that sends a request sets it to true, and nothing is sent while it is true, so the
 * response must reset it. onShow fetches the first page; onHide fetches the page after the last
 * item, or stops paging for viewers who are neither friend nor self, or when there is no data.
 */
package com.drasatia.talk.activity;

import android.view.View;

import com.drasatia.talk.callback.VisibilityListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

class SomeoneDailyStatusLoadListener implements VisibilityListener {

	final SomeoneDailyStatusActivity outer;
	SomeoneDailyStatusLoadListener(SomeoneDailyStatusActivity outer) { this.outer = outer; }

	@Override
	public void onShow() {
		if (!outer.hasMorePages) {
			outer.progressBar.setVisibility(View.VISIBLE);
			outer.isRefreshing = false;
			outer.hasData = true;
			outer.hasMorePages = true;
			RequestParams params = new RequestParams();
			// Viewers who are neither friend nor self get at most 8 items, and onHide never loads
			// more for them.
			if (!outer.isFriend && !outer.isSelf) { params.add("count", "8"); }
			AppClient.getInstance(outer).get(
					String.format(ApiEndpoint.SOMEONE_DAILY_STATUS.getPath(), outer.userId),
					params, new SynchronousResponseHandler(outer, outer, ApiEndpoint.SOMEONE_DAILY_STATUS));
		}
	}

	@Override
	public void onHide() {
		if (!outer.hasMorePages) {
			if (!outer.isFriend && !outer.isSelf) {
				outer.statusList.setHasMoreData(false);
				outer.notFriendHint.setVisibility(View.VISIBLE);
			} else if (!outer.hasData) {
				outer.statusList.setHasMoreData(false);
			} else {
				outer.isRefreshing = true;
				outer.hasMorePages = true;
				RequestParams params = new RequestParams();
				// The last status's offset marks where the next page starts; loadMore is sent as
				// isRefreshing, which was set to true just above.
				params.add("offset", outer.dailyStatuses.get(outer.dailyStatuses.size() - 1).getOffset() + "");
				params.add("loadMore", outer.isRefreshing + "");
				AppClient.getInstance(outer).get(
						String.format(ApiEndpoint.SOMEONE_DAILY_STATUS.getPath(), outer.userId),
						params, new SynchronousResponseHandler(outer, outer, ApiEndpoint.SOMEONE_DAILY_STATUS));
			}
		}
	}
}
