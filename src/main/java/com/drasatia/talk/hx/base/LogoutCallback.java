package com.drasatia.talk.hx.base;

import com.easemob.EMCallBack;

/**
 * On success clears the stored password, then notifies the caller; progress and errors are
 * forwarded.
 */
class LogoutCallback implements EMCallBack {
	final ChatSdkHelper helper;
	final EMCallBack callback;

	LogoutCallback(ChatSdkHelper helper, EMCallBack callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		helper.setPassword(null);
		if (callback != null)
			callback.onSuccess();
	}

	@Override
	public void onError(int code, String message) {
		if (callback != null)
			callback.onError(code, message);
	}

	@Override
	public void onProgress(int code, String message) {
		if (callback != null)
			callback.onProgress(code, message);
	}
}
