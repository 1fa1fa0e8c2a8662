/*
 * Success and failure callbacks, each in a plain form and in a form that also takes the
 * ApiEndpoint involved.
 */
package com.drasatia.talk.callback;

import com.drasatia.talk.net.ApiEndpoint;

public interface ResponseListener {

	public abstract void onSuccess(String response);

	public abstract void onFailure(String error);

	public abstract void onSuccess(String unifiedJsonModel, ApiEndpoint endpoint);

	public abstract void onFailure(String error, ApiEndpoint endpoint);
	
}
