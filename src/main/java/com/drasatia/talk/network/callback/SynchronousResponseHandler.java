/*
 * Forwards outcomes to the listener, also calling the endpoint-tagged overload when an endpoint is
 * set. createSynchronous additionally turns on the async client's synchronous mode.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;

public class SynchronousResponseHandler extends BaseResponseHandler {

	public SynchronousResponseHandler(BaseActivity activity, ResponseListener listener) {
		this(activity, listener, null, false);
	}
	public SynchronousResponseHandler(BaseActivity activity, ResponseListener listener, boolean silent) {
		this(activity, listener, null, silent);
	}
	public SynchronousResponseHandler(BaseActivity activity, ResponseListener listener, ApiEndpoint callback) {
		this(activity, listener, callback, false);
	}
	public SynchronousResponseHandler(BaseActivity activity, ResponseListener listener, ApiEndpoint callback, boolean silent) {
		super(activity, listener, callback, silent);
	}

	public static SynchronousResponseHandler createSynchronous(BaseActivity cxt, ResponseListener listener, ApiEndpoint callback) {
		SynchronousResponseHandler retval = new SynchronousResponseHandler(cxt, listener, callback);
		// In synchronous mode the library runs the callbacks on the thread that made the request
		// instead of posting them to a Looper, so the handler can be used from threads that have
		// none.
		retval.setUseSynchronousMode(true);
		return retval;
	}
	
	@Override
	public void handleSuccess(String responseBody) {
		// With an endpoint set, the listener gets two calls per response, first without and then
		// with the endpoint; a null listener silences both.
		if(listener != null) {
			listener.onSuccess(responseBody);
			
			if(callback != null) {
				listener.onSuccess(responseBody, callback);
			}
		}
	}

	@Override
	public void handleFailure(String responseBody) {
		if(listener != null) {
			listener.onFailure(responseBody);
			
			if(callback != null) {
				listener.onFailure(responseBody, callback);
			}
		}
	}

}
