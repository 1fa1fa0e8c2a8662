/*
 * Sends a praise request for one status when its like button is tapped. The reply goes to
 * PraiseResponseListener, which reaches the adapter, status and holder through this object's
 * fields.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

class PraiseClickListener2 implements View.OnClickListener {

	final DailyStatusAdapter3 adapter;
	final DailyStatusRes status;
	final DailyStatusAdapter3.DailyStatusViewHolder holder;

	PraiseClickListener2(DailyStatusAdapter3 adapter, DailyStatusRes status,
			DailyStatusAdapter3.DailyStatusViewHolder holder) {
		this.adapter = adapter;
		this.status = status;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The endpoint's path template is filled with the status id and posted with no parameters;
		// SynchronousResponseHandler routes the reply to the listener.
		AppClient
				.getInstance(adapter.activity)
				.post(String.format(ApiEndpoint.DAILY_PRAISE.getPath(),
						status.getDailyStatusId()), null,
						new SynchronousResponseHandler(adapter.activity,
								new PraiseResponseListener(this)));
	}

}
