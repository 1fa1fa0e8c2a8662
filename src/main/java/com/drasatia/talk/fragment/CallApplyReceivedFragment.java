/*
 * Shows incoming call requests in the first tab of CallApplyTabActivity, loaded from
 * USERS_ME_MESSAGES_FRIENDS. initFields reads the conversation from the fragment's data. It then
 * marks that conversation read on BackgroundExecutor through ClearRequestRunnable. Any menu
 * selection opens an ignore-all confirm dialog with id 0. A USERS_ME_MESSAGES_FRIENDS_IGNORE
 * success empties the list and hides the first tab's badge. Result codes from a detail screen
 * either drop one handled request or just reload newer items.
 */
package com.drasatia.talk.fragment;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.entity.FriendRequest;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

public class CallApplyReceivedFragment extends CallApplyFragment
{
  public CallApplyReceivedFragment()
  {
  }

  @Override
	public void initFields()
	{
		super.initFields();
		// data must hold a JuziConversation under "juziConversation". requestTitle is set before
		// the runnable is queued because the runnable reads it.
		conversation = (JuziConversation)data.getSerializable("juziConversation");
		requestTitle = conversation.getId();
		BackgroundExecutor.getInstance().execute(new ClearRequestRunnable(this));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        super.onCreateOptionsMenu(menu, menuinflater);
        MenuItem menuitem = menu.findItem(R.id.call_apply_ignore_all);
        menuitem.setTitle(getString(R.string.callApplyIgnore));
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		// The dialog opens for any selected menu item, whatever its id.
		host.showConfirmDialog(0, "提示", "是否忽略还未接受的所有通话请求？", "全部忽略", "不忽略");
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public void loadFriendRequests(long requestId, boolean isFetchOlder)
	{
		RequestParams params = new RequestParams();
		// A negative requestId means a first load, sent without offset or loadMore; offsetType is
		// sent in every case.
		if(requestId >= 0L)
		{
			params.put("offset", requestId);
			params.put("loadMore", Boolean.valueOf(isFetchOlder));
		}
		params.put("offsetType", 1);
		AppClient.getInstance(host).get(	ApiEndpoint.USERS_ME_MESSAGES_FRIENDS.getPath(), params,
																						new SynchronousResponseHandler(	host, this,
																																						ApiEndpoint.USERS_ME_MESSAGES_FRIENDS));
		super.loadFriendRequests(requestId, isFetchOlder);
	}

	@Override
	public void onSuccess(String response, ApiEndpoint apiendpoint)
	{
		super.onSuccess(response, apiendpoint);
		// The switch is skipped once host or fragment is null.
		if(host == null || fragment == null)
		{
			return;
		}
		switch (apiendpoint)
		{
		default:
			break;

		// Clears the whole list, hides the first tab's badge, and updates the ignore action from
		// the adapter count.
		case USERS_ME_MESSAGES_FRIENDS_IGNORE:
			if(friendRequests != null)
            {
                friendRequests.clear();
            }
            ((CallApplyTabActivity)host).setTabBadgeVisible(false, CallApplyTabActivity.TAB_INDEX_FIRST);
            adapter.notifyDataSetChanged();
            setIgnoreEnabled(adapter.getCount() > 0);
            break;

		case USERS_ME_MESSAGES_FRIENDS:
			handleFriendList(response);
			adapter.notifyDataSetChanged();
			// The empty view is attached on the first list response, so it cannot show before any
			// data has arrived.
			if(listView != null && listView.getEmptyView() == null)
			{
				listView.setEmptyView(emptyView);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent)
	{
		// Result 100 carries the handled request under "friend_request". It is matched by id: with
		// ids [7, 9, 12] and a returned 9, position 1 is removed. With no match the list is left
		// as is, and newer items are reloaded either way.
		if(resultcode == 100)
		{
			FriendRequest friendRequest = (FriendRequest)intent.getSerializableExtra("friend_request");
			int position = -1;
			for(int index = 0; index < friendRequests.size(); index++)
			{
				if(friendRequest.getFriendsRequestId() != friendRequests.get(index).getFriendsRequestId())
				{
					continue;
				}
				position = index;
				break;
			}

			if(position != -1)
			{
				friendRequests.remove(position);
			}
			adapter.notifyDataSetChanged();
			setIgnoreEnabled(adapter.getCount() > 0);
			loadNewer();
		} else
		if(resultcode == CallApplyTabActivity.PAGE_SPECIAL_CODE)
		{
			loadNewer();
		}
		super.onActivityResult(requestcode, resultcode, intent);
	}

    @Override
    protected String getPageName()
    {
        return JuziApplication.mContext.getString(R.string.viewCallApplyRequest);
    }
}
