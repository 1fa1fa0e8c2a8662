/*
 * Reports the app's version name and Android platform code to the SYSTEM_INFO_REPORT endpoint with
 * a POST. A fresh instance serves as the ResponseListener for the handler. All four callbacks are
 * empty, so success or failure of the report changes nothing.
 */
package com.drasatia.talk.entity;

import android.content.Context;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.model.Platform;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DeviceUtils;
import com.loopj.android.http.RequestParams;

public class SystemInfoReport extends BaseEntity implements ResponseListener {

	public static void reportSystemInfo(Context context) {
		RequestParams params = new RequestParams();
		params.put("phoneType", Platform.ANDROID.getCode());
		params.put("version", DeviceUtils.getVersionName(context));
		// The listener is a new SystemInfoReport whose callbacks do nothing, so the response is
		// discarded.
		SynchronousResponseHandler h = new SynchronousResponseHandler(null, new SystemInfoReport(), ApiEndpoint.SYSTEM_INFO_REPORT);
		AppClient.getInstance(context).post(ApiEndpoint.SYSTEM_INFO_REPORT.getPath(), params, h);
	}

	/**
	 * Left empty: the report's result is not used.
	 */
	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onSuccess(String result, ApiEndpoint endpoint) {
	}

	@Override
	public void onFailure(String error) {
	}

	@Override
	public void onFailure(String error, ApiEndpoint endpoint) {
	}

}
