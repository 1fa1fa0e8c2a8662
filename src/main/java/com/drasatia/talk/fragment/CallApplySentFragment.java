/*
 * Shows call requests the user has sent, in the second tab of CallApplyTabActivity. initFields
 * switches the adapter to sent mode, and requests go to GET_FRIEND_APPLY_TO_OTHERS. The menu item
 * is retitled as clear-all and opens a confirm dialog with id 1. A CLEAR_FRIEND_APPLY success
 * empties the list and hides the second tab's badge. Result 101 removes the returned request and
 * reloads newer items.
 */
package com.drasatia.talk.fragment;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.entity.FriendRequest;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

public class CallApplySentFragment extends CallApplyFragment {
	public CallApplySentFragment() {
	}

	@Override
	public void initFields() {
		super.initFields();
		// Needs adapter to have been set by super.initFields, since it is used straight after.
		adapter.setSentMode(true);
	}

	@Override
	public void loadFriendRequests(long requestId, boolean isFetchOlder) {
		RequestParams params = new RequestParams();
		// A negative requestId requests the first page without offset or loadMore.
		if (requestId >= 0L) {
			params.put("offset", requestId);
			params.put("loadMore", Boolean.valueOf(isFetchOlder));
		}
		params.put("offsetType", 1);
		// Unlike the received tab, this override does not call super.loadFriendRequests.
		AppClient.getInstance(host).get(	ApiEndpoint.GET_FRIEND_APPLY_TO_OTHERS.getPath(), params,
																						new SynchronousResponseHandler(	host, this,
																																						ApiEndpoint.GET_FRIEND_APPLY_TO_OTHERS));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
		super.onCreateOptionsMenu(menu, menuinflater);
		android.view.MenuItem menuitem = menu.findItem(R.id.call_apply_ignore_all);
		menuitem.setTitle(getString(R.string.callApplyClear));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// Any selected menu item opens the clear-all dialog with id 1.
		host.showConfirmDialog(	1, "提示", "是否清空所有已发出的通话申请？", "全部清空", "不清空");
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public void onSuccess(String response, ApiEndpoint apiendpoint) {
		super.onSuccess(response, apiendpoint);
		if (host == null || fragment == null) {
			return;
		}
		switch (apiendpoint) {
		default:
			break;

		case CLEAR_FRIEND_APPLY:
      if(friendRequests != null)
      {
          friendRequests.clear();
      }
      ((CallApplyTabActivity)host).setTabBadgeVisible(false, CallApplyTabActivity.TAB_INDEX_SECOND);
      adapter.notifyDataSetChanged();
      // After the clear, the adapter count decides whether the menu action stays enabled.
      setIgnoreEnabled(adapter.getCount() > 0);
			break;

		case GET_FRIEND_APPLY_TO_OTHERS:
			handleFriendList(response);
			adapter.notifyDataSetChanged();
			// The empty view is set only on the first list response, so it cannot appear before
			// data arrives.
			if (listView != null && listView.getEmptyView() == null) {
				listView.setEmptyView(emptyView);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		// The returned request is matched by friendsRequestId. With ids [3, 5] and a returned 5,
		// index 1 is removed; with no match nothing is removed, but the list still reloads newer
		// items.
		if (resultcode == 101) {
			FriendRequest friendRequest = (FriendRequest) intent.getSerializableExtra("friend_request");
			int index = -1;
			for (int position = 0; position < friendRequests.size(); position++) {
				if (friendRequest.getFriendsRequestId() != friendRequests.get(position).getFriendsRequestId()) {
					continue;
				}
				index = position;
				break;
			}

			if (index != -1) {
				friendRequests.remove(index);
			}
			adapter.notifyDataSetChanged();
			setIgnoreEnabled(adapter.getCount() > 0);
			loadNewer();
		} else if (resultcode == CallApplyTabActivity.PAGE_SPECIAL_CODE) {
			loadNewer();
		}
		super.onActivityResult(requestcode, resultcode, intent);
	}

    @Override
    protected String getPageName()
    {
        return JuziApplication.mContext.getString(R.string.viewCallApplySend);
    }
}
