/*
 * Forwards each outcome body to the listener's one-argument callbacks, relying on the base class
 * for error parsing and user messages.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;

public class SimpleResponseHandler extends BaseResponseHandler {

	public SimpleResponseHandler(BaseActivity activity, ResponseListener listener) {
		super(activity, listener);
	}

	@Override
	public void handleSuccess(String responseBody) {
		listener.onSuccess(responseBody);
	}

	@Override
	public void handleFailure(String responseBody) {
		listener.onFailure(responseBody);
	}

}
