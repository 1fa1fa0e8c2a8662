package com.drasatia.talk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.PayOrder;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 
 * @Description: 账户充值, through Alipay
 */
public class AccountPayActivity extends BaseActivity {

	/**
	 * Alipay's resultStatus for a finished payment.
	 */
	private static final String PAY_SUCCESS = "9000";
	/**
	 * The payer left without paying.
	 */
	private static final String PAY_CANCELED = "6001";

	EditText amountInput;

	TextView balanceText;

	View loadingView;

	private Button payButton;

	InputMethodManager inputMethodManager;

	boolean balanceLoading;

	private Balance balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_pay);
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.viewAccountPay);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {
		amountInput = (EditText) findViewById(R.id.account_pay_amount);
		balanceText = (TextView) findViewById(R.id.account_pay_balance);
		loadingView = findViewById(R.id.account_pay_balance_loading);
		payButton = (Button) findViewById(R.id.account_pay_btn);

		// AlipayPayThread posts its result through this handler, so it is made here, on the main
		// thread's looper.
		getHandler();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		amountInput.setOnKeyListener(new AccountPayKeyListener(this));
		payButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		requestBalance();
	}

	private void requestBalance() {
		balanceLoading = true;
		runOnUiThread(new BalanceViewUpdater(this));
		AppClient.getInstance(this).get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null,
				new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_pay_btn:
			inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
			requestOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * The amount must be a number no lower than the configured recharge minimum.
	 */
	private void requestOrder() {
		String text = amountInput.getText().toString().trim();
		double amount = 0;
		try {
			amount = TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		float minimum = PreferencesUtil.getInstance().getImDataPrefs()
				.getFloat(PreferencesUtil.AppConfigKeys.rechargeMinimumAmount, 0);
		if (amount <= 0) {
			ToastUtil.showToast("请输入充值金额");
			return;
		}
		if (amount < minimum) {
			ToastUtil.showToast(String.format("充值金额不能少于%s元", minimum));
			return;
		}
		payButton.setEnabled(false);
		showCancelableLoading(false, null);
		RequestParams params = new RequestParams();
		params.put("amount", amount);
		AppClient.getInstance(this).post(ApiEndpoint.USER_ME_ACCOUNT_RECHARGE_REQUEST.getPath(), params,
				new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_RECHARGE_REQUEST));
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		switch (endpoint) {
		case USER_ME_ACCOUNT_BALANCE:
			balanceLoading = false;
			balance = Balance.parse(content);
			runOnUiThread(new BalanceViewUpdater(this));
			if (balance != null) {
				JuziApplication.getInstance().setBalance(balance);
				balanceText.setText(balance.getBalanceFormat() + "元");
			}
			break;
		case USER_ME_ACCOUNT_RECHARGE_REQUEST:
			dismissLoading();
			PayOrder order = PayOrder.parse(content, PayOrder.class);
			if (order == null || order.getOrder() == null || TextUtils.isEmpty(order.getOrder().getPayInfo())) {
				payButton.setEnabled(true);
				ToastUtil.showToast("订单创建失败，请重试");
			} else {
				// PayTask.pay blocks until the payment ends; the result comes back as message 1.
				new AlipayPayThread(this, order.getOrder().getPayInfo()).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		super.onFailure(content, endpoint);
		switch (endpoint) {
		case USER_ME_ACCOUNT_BALANCE:
			balanceLoading = false;
			runOnUiThread(new BalanceViewUpdater(this));
			ToastUtil.show("余额获取失败");
			break;
		case USER_ME_ACCOUNT_RECHARGE_REQUEST:
			dismissLoading();
			payButton.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(Message message) {
		super.onMessage(message);
		if (message.what != 1) {
			return;
		}
		payButton.setEnabled(true);
		String status = getResultStatus((String) message.obj);
		AppManager.log('i', tag, "pay resultStatus = " + status);
		if (PAY_SUCCESS.equals(status)) {
			ToastUtil.showToast("充值成功");
			amountInput.setText("");
			// The server credits the account; the new balance is read back.
			requestBalance();
		} else if (PAY_CANCELED.equals(status)) {
			ToastUtil.showToast("支付未完成");
		} else {
			ToastUtil.showToast("支付失败");
		}
	}

	/**
	 * Reads the status out of Alipay's "resultStatus={...};memo={...};result={...}" answer; null
	 * when it has none.
	 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = result.indexOf('}', start);
		return end < 0 ? null : result.substring(start, end);
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewAccountPay);
	}

}
