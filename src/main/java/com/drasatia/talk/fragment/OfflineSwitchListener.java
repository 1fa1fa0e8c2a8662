/*
 * Posts the offline switch state to the server whenever the checkbox changes. Checked maps to
 * status 0 and unchecked to 1, the same values the fragment reads as on and off.
 */
package com.drasatia.talk.fragment;

import android.widget.CompoundButton;

import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

class OfflineSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final OfflineAnswerFragment fragment;

	OfflineSwitchListener(OfflineAnswerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int status;
		if (isChecked) {
			status = 0;
		} else {
			status = 1;
		}

		RequestParams params = new RequestParams();
		params.put("status", status);

		AppClient.getInstance(fragment.activity).post(ApiEndpoint.UPLOAD_VOIP_SWITCH.getPath(), params, new SynchronousResponseHandler(fragment.activity, fragment, ApiEndpoint.UPLOAD_VOIP_SWITCH));
	}
}
