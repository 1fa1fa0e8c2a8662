package com.drasatia.talk.hx.activity;

import android.app.ProgressDialog;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.drasatia.talk.JuziApplication;

/**
 * Answer of the chat login that LoginActivity starts to reach customer service: on success the
 * help chat opens, on failure the screen closes with a toast.
 */
class ContactCustomerTask implements EMCallBack {
	final LoginActivity activity;
	final ProgressDialog progressDialog;
	final String username;
	final String password;

	ContactCustomerTask(LoginActivity activity, ProgressDialog progressDialog, String username, String password) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess() {
		// The credentials are kept for later logins.
		JuziApplication.getInstance().setUserName(username);
		JuziApplication.getInstance().setPassword(password);
		try {
			EMChatManager.getInstance().loadAllConversations();
		} catch (Exception e) {
			e.printStackTrace();
			// Without its conversations the chat cannot be shown.
			activity.runOnUiThread(new LogoutOnFailure(this));
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					progressDialog.dismiss();
				}
				activity.openCustomerHelp();
			}
		});
	}

	@Override
	public void onError(int code, String message) {
		activity.runOnUiThread(new FinishWithFailureToast(this, message));
	}

	@Override
	public void onProgress(int progress, String status) {
	}
}
