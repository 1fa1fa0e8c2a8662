/*
 * Sends a pin or unpin request for one user when the pin checkbox in a contact row is clicked. The
 * adapter's shared requesting flag lets only one request start: clicks while it is set send
 * nothing. The response goes to a FriendTopCallback, built from this listener and the requested
 * state and wrapped in a SynchronousResponseHandler for the host activity.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.viewholder.ContactViewHolder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

class FocusToggleListener implements View.OnClickListener {

	final ContactAdapter contactAdapter;
	private final ContactViewHolder holder;
	final UserBasic user;

	FocusToggleListener(ContactAdapter contactAdapter,
			ContactViewHolder holder, UserBasic user) {
		this.contactAdapter = contactAdapter;
		this.holder = holder;
		this.user = user;
	}

	@Override
	public void onClick(View v) {

		if (!this.contactAdapter.requesting) {
			this.contactAdapter.requesting = true;
			// The checkbox has already toggled when onClick runs, so this is the state being
			// requested.
			boolean operateFocus = this.holder.getFocusCheckBox().isChecked();
			RequestParams params = new RequestParams();
			params.put("operateFocus", Boolean.valueOf(operateFocus));
			params.put("friendUserId", user.getUserId());
			AppClient.getInstance(this.contactAdapter.host).post(
					ApiEndpoint.FOCUS_FRIEND.getPath(),
					params,
					new SynchronousResponseHandler(this.contactAdapter.host,
							new FriendTopCallback(this, operateFocus)));
		}
	}

}
