/*
 * Pages one user's guard list through the GET_USERS_GUARD endpoint. Both directions set
 * loadingMore before sending, so another pull is ignored until that flag is cleared. Pull-down
 * sends loadMore false with the first entry's offset; pull-up sends loadMore true with the last
 * entry's offset, or only closes the pull when hasMore is false.
 */
package com.drasatia.talk.activity;

import android.widget.ListView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

class GuardianLoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final GuardianListActivity activity;

    GuardianLoadMoreListener(GuardianListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!activity.loadingMore) {
            activity.loadingMore = true;
            activity.refreshing = false;
            // Resetting hasMore on pull-down lets a later pull-up page again after the list had
            // reached its end.
            activity.hasMore = true;
            RequestParams params = new RequestParams();
            params.put("loadMore", activity.refreshing);
            if (!activity.guards.isEmpty()) {
                params.put("offset", activity.guards.get(0).getOffset());
            }
            AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.GET_USERS_GUARD.getPath(), activity.userId), params, new SynchronousResponseHandler(activity, activity, ApiEndpoint.GET_USERS_GUARD));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        if (!activity.loadingMore) {

            if (!activity.hasMore) {
                // No request runs in this branch, so without this call the pull-up indicator would
                // stay showing.
                activity.refreshList.onPullUpRefreshComplete();
            } else {

                activity.loadingMore = true;
                activity.refreshing = true;
                activity.hasMore = true;
                RequestParams params = new RequestParams();
                params.put("loadMore", activity.refreshing);
                if (activity.guards.size() > 0) {
                    params.put("offset", activity.guards.get(activity.guards.size() - 1).getOffset());
                }
                AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.GET_USERS_GUARD.getPath(), activity.userId), params, new SynchronousResponseHandler(activity, activity, ApiEndpoint.GET_USERS_GUARD));
            }
        }
    }
}
