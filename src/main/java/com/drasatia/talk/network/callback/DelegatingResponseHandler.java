/*
 * Routes both outcomes to an UploadCallback instead of the listener, which is only handed to the
 * base class and never called here.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.upload.callback.UploadCallback;

/**
 * 委托其他的回调实现成功和失败事件
 */
public class DelegatingResponseHandler extends BaseResponseHandler {

	private UploadCallback<?> delegate;
	
	public DelegatingResponseHandler(BaseActivity activity, ResponseListener listener, UploadCallback<?> delegate) {
		super(activity, listener);
		this.delegate = delegate;
	}

	@Override
	public void handleSuccess(String responseBody) {
		delegate.onSuccess(responseBody);
	}

	@Override
	public void handleFailure(String responseBody) {
		// Receives null when the error body was empty or not JSON.
		delegate.onError(responseBody);
	}

}
