/*
 * Wallet screen that shows the account balance and links to pay and cash-out screens.
 * requestBalance sets loadingBalance, swaps the balance text for a loading view and sends a GET to
 * "users/me/account/balance". onSuccess parses the reply with Gson into balance. Every outcome
 * clears loadingBalance and posts a runnable to update the views. The balance is requested on
 * every onResume, and again on a tap of the balance area when no balance is held; the cash-out row
 * and all click listeners are set up only when user info exists.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ToastUtil;

/**
 * 
 * @Description: 我的钱包
 */
public class MyAccountActivity extends BaseActivity {

	private ViewGroup balanceArea;

	private ViewGroup payArea;

	private ViewGroup getCashArea;

	private TextView balanceText;

	private ViewGroup balanceLoadingView;

	private SelfUserInfo userInfo;

	/**
	 * True from requestBalance until onSuccess or onFailure; while it is set, taps on the balance
	 * area only show a toast.
	 */
	private boolean loadingBalance;

	private Balance balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_account);
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void initListeners() {
		balanceArea = (ViewGroup) findViewById(R.id.my_account_balance_area);
		payArea = (ViewGroup) findViewById(R.id.my_account_pay_area);
		getCashArea = (ViewGroup) findViewById(R.id.my_account_get_cash_area);
		balanceText = (TextView) findViewById(R.id.my_account_balance);
		balanceLoadingView = (ViewGroup) findViewById(R.id.my_account_balance_loading);
	}

	@Override
	protected void initData() {
		userInfo = JuziApplication.getUserInfo();

		if (userInfo != null) {

			switch (userInfo.getUserGender()) {
			// Only female accounts get the cash-out row made visible; for others it keeps its
			// layout visibility.
			case UserBasic.GENDER_FEMAL:
				getCashArea.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

			payArea.setOnClickListener(this);
			getCashArea.setOnClickListener(this);
			balanceArea.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_balance_area:
			if (loadingBalance) {
				ToastUtil.show("正在获取余额信息，请稍后");
				return;
			} else if (balance == null) {
				requestBalance();
			} else {
				AppManager.log('i', tag, "已获取过余额信息");
			}
			break;
		case R.id.my_account_pay_area:
			startActivity(new Intent( this, AccountPayActivity.class));
			break;
		case R.id.my_account_get_cash_area:
			Intent getCashIntent = new Intent(this, AccountExchange.class);
			Bundle bundle = new Bundle();
			// balance may still be null here if no request has succeeded yet.
			bundle.putSerializable("balance", balance);
			getCashIntent.putExtras(bundle);
			startActivity(getCashIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		requestBalance();
		super.onResume();
	}

	private void requestBalance() {
		loadingBalance = true;
		refreshBalanceView();
		AppClient.getInstance(this).get("users/me/account/balance", null,
				new SynchronousResponseHandler(this, this));
	}

	final void refreshBalanceView() {
		if (loadingBalance) {
			balanceLoadingView.setVisibility(View.VISIBLE);
			balanceText.setVisibility(View.GONE);
		} else {
			balanceLoadingView.setVisibility(View.GONE);
			balanceText.setVisibility(View.VISIBLE);
			// Placeholder text; showBalanceText replaces it with the formatted amount when balance
			// is not null.
			balanceText.setText("0.00元");
		}
	}

	@Override
	public void onSuccess(String content) {
		Gson gson = new Gson();
		// Cleared before parsing, so loadingBalance is false on both the success path and the
		// parse-error path.
		loadingBalance = false;
		try {
			balance = gson.fromJson(content, Balance.class);
			runOnUiThread(new MyAccountRefreshRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new MyAccountLoadRunnable(this));
		}
	}

	@Override
	public void onFailure(String msg) {
		loadingBalance = false;
		runOnUiThread(new MyAccountLoadRunnable(this));
		// balance keeps its previous value on failure.
		ToastUtil.show("余额获取失败，请点击账户余额重试");
	}

	final void showBalanceText() {
		if (balance != null) {
			balanceText.setText(balance.getBalanceFormat() + "元");
		}
	}
	
	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewMyAccount);
	}

}
