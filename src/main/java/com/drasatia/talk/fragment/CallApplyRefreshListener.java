/*
 * Forwards pull-to-refresh gestures to CallApplyFragment: pull-down reloads the newest requests,
 * and pull-up fetches the next page by reading and setting the fragment's package-private paging
 * fields.
 */
package com.drasatia.talk.fragment;

import android.widget.ListView;

import com.drasatia.talk.widget.PullToRefreshBase;

class CallApplyRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final CallApplyFragment owner;

    CallApplyRefreshListener(CallApplyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadNewer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Skipped while a load runs or after an empty page cleared hasMore. The cursor is the last
        // entry's reply time, or -1 when the list is empty, and loadingMore=true makes the result
        // get appended.
        if (!owner.loading && owner.hasMore) {
            owner.loadingMore = true;
            int size = owner.friendRequests.size();
            long time = size > 0 ? owner.friendRequests.get(size - 1).getNewReplyTime() : -1;
            owner.loading = true;
            owner.loadFriendRequests(time, owner.loadingMore);
        }
    }
}
