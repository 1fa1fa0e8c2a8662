package com.drasatia.talk.hx.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.CustomerHelpActivity;
import com.drasatia.talk.entity.EasemobRes;
import com.drasatia.talk.entity.SelfUserInfo;

/**
 * 联系客服: logs in to the chat service if needed, then opens the customer-help chat. It has no
 * screen of its own, only the progress dialog.
 */
public class LoginActivity extends BaseActivity {

	private boolean isFromHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		initUi();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		if (EMChat.getInstance().isLoggedIn()) {
			openCustomerHelp();
			return;
		}
		// The account of the last chat login, else the one the server gave with the user info.
		String username = JuziApplication.getInstance().getUserName();
		String password = JuziApplication.getInstance().getPassword();
		SelfUserInfo userInfo = JuziApplication.getUserInfo();
		if (TextUtils.isEmpty(username) && userInfo != null && userInfo.getEasemobRes() != null) {
			EasemobRes account = userInfo.getEasemobRes();
			username = account.getUsername();
			password = account.getPassword();
		}

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在连接客服...");
		progressDialog.show();
		ContactCustomerTask task = new ContactCustomerTask(this, progressDialog, username, password);
		try {
			EMChatManager.getInstance().login(username, password, task);
		} catch (RuntimeException e) {
			// The chat SDK was not started yet: start it and try once more.
			e.printStackTrace();
			JuziApplication.getInstance().initHxSDK();
			EMChatManager.getInstance().login(username, password, task);
		}
	}

	@Override
	public void onClick(View v) {
	}

	final void openCustomerHelp() {
		Intent intent = new Intent(this, CustomerHelpActivity.class);
		intent.putExtra("isFromHome", isFromHome);
		startActivity(intent);
		finish();
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewCustomerHelp);
	}
}
