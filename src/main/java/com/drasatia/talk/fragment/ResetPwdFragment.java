/*
 * Resets a forgotten password for the phone number passed in the fragment arguments, then logs in
 * with the new password. Two text watchers keep phoneFilled and pwdFilled in step with the code
 * and password inputs, and updateNextButton enables the next button only when both flags are true.
 * The send-code button requests a new code and restarts a 60-second countdown, which also starts
 * when the page opens. Next validates the password and posts the reset; a successful result leads
 * to loginAfterReset, whose SECURITIES_LOGIN reply ThirdLogin processes.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.library.CountdownRunnable;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.model.VerifyScene;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.ResponseResultHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.SecurityCodeRequest;
import com.drasatia.talk.umlogin.ThirdLogin;
import com.drasatia.talk.util.RegexUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class ResetPwdFragment extends BaseFragment {

	private String phoneNumber;
	private String newPassword;
	private TextView phoneText;
	private EditText codeInput;
	private EditText pwdInput;
	private Button sendCodeButton;
	private Button nextButton;

	// 倒计时
	private CountdownRunnable countdownTask;
	/**
	 * Taken from the activity on the first countdown and then reused, so stopCountdown can remove
	 * tasks that were posted earlier.
	 */
	private Handler countdownHandler;

	// 自动登录参数
	private Map<String, Object> loginParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_reset_pwd, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after initViews, whose fields it uses, and starts the countdown, which needs the
		// activity's handler.
		initData();
	}

	@Override
	public void onDetach() {
		stopCountdown();
		super.onDetach();
	}

	/**
	 * 设置下一步 按钮状态
	 */
	boolean phoneFilled;
	/**
	 * Package-private so PhoneTextWatcher and PwdTextWatcher can write them; both stay false until
	 * those watchers report text.
	 */
	boolean pwdFilled;

	final void updateNextButton() {
		this.nextButton.setEnabled((phoneFilled && pwdFilled));
	}

	private void initViews(View contentView) {
		this.phoneText = (TextView) contentView.findViewById(R.id.reset_phone);
		this.codeInput = (EditText) contentView.findViewById(R.id.reset_code_input);
		this.pwdInput = (EditText) contentView.findViewById(R.id.reset_pwd_input);
		this.sendCodeButton = (Button) contentView.findViewById(R.id.reset_code_send);
		this.nextButton = (Button) contentView.findViewById(R.id.reset_next);
	}

	private void initData() {
		if (data != null) {
			this.phoneText.setText(data.getString("phoneNumber"));
		} else {
			ToastUtil.showToast("获取不到手机号，请重新输入");
		}
		this.sendCodeButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		// As soon as the page opens, the send-code button is disabled and labelled with its
		// 60-second countdown.
		this.startCountdown();

		// 增加输入框监听
		this.codeInput.addTextChangedListener(new PhoneTextWatcher(this));
		this.pwdInput.addTextChangedListener(new PwdTextWatcher(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reset_code_send:
			activity.showLoading();
			SynchronousResponseHandler handler = new SynchronousResponseHandler(activity, this,
					ApiEndpoint.SECURITIES_CODE);
			// The code is sent to the number displayed in phoneText with the reset-password scene
			// code, and the countdown restarts at once, without waiting for the reply.
			SecurityCodeRequest.sendSecurityCode(this.phoneText.getText().toString(), VerifyScene.RESET_PWD.getCode(),
					handler);

			startCountdown();
			break;

		case R.id.reset_next:
			validatePassword();
			break;
		}
	}

	private void validatePassword() {

		String tempPassword = this.pwdInput.getEditableText().toString();

		// 验证密码
		if ((RegexUtil.matches(tempPassword, "[a-zA-Z0-9]*"))) {

			if (RegexUtil.matches(tempPassword, "^\\w{6,16}$*")) {
				// 提交信息
				submitReset();
			}else{
				ToastUtil.showToast("密码请设置为6-16位");
			}
		}else{
			ToastUtil.showToast("密码只支持数字和字母");
		}
	}

	/**
	 * 请求验证信息
	 */
	private void submitReset() {
		activity.showLoading();
		RequestParams params = new RequestParams();
		// The encrypted phone number and password are kept in fields because loginAfterReset
		// reuses them for the automatic login after the reset succeeds.
		this.newPassword = ToastUtil.encrypt(pwdInput.getEditableText().toString());
		this.phoneNumber = ToastUtil.encrypt(phoneText.getText().toString());
		String code = codeInput.getEditableText().toString();
		params.put("phoneNumber", phoneNumber);
		params.put("code", code);
		params.put("newPassword", newPassword);
		AppClient.getInstance(activity).post(ApiEndpoint.SECURITIES_RESET_PWD.getPath(), params,
				new SynchronousResponseHandler(activity, this, ApiEndpoint.SECURITIES_RESET_PWD));
	}

	private void startCountdown() {
		int INTERVAL_IN_MILLISECONDS = 1000;
		String actionName = this.sendCodeButton.getText().toString();
		this.sendCodeButton.setEnabled(false);
		// With a label of "Send", the button reads "Send(60s)"; CountdownRunnable receives the
		// plain label and the start value of 60.
		this.sendCodeButton.setText(String.format("%s(%ds)", actionName, 60));

		if (countdownHandler == null) {
			countdownHandler = activity.getHandler();
		}
		// Cancels any earlier task so that only one countdown updates the button at a time.
		stopCountdown();

		countdownTask = new CountdownRunnable(sendCodeButton, countdownHandler, actionName, 60);
		countdownHandler.postDelayed(countdownTask, INTERVAL_IN_MILLISECONDS);
	}

	private void stopCountdown() {
		if (countdownTask != null && countdownHandler != null) {
			try {
				countdownHandler.removeCallbacks(countdownTask);
				countdownTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(String response, ApiEndpoint api) {
		super.onSuccess(response, api);
		switch (api) {
		case SECURITIES_RESET_PWD:
			ResponseResult obj = ResponseResult.parse(response);
			// A null parse or a false result leaves the user on this page, and nothing further
			// happens here.
			if (obj != null && obj.getResult()) {
				// 重设成功之后自动登录
				loginAfterReset();
			}
			break;
		case SECURITIES_LOGIN:
			// loginParams still holds the map built in loginAfterReset, which is passed to
			// processUserInfo together with the reply.
			if (ThirdLogin.processUserInfo(response, activity, loginParams, InviteCount.PHONE_COUNT)) {
				ThirdLogin.onLoginSuccess(JuziApplication.getUserInfo(), activity);
			}
		default:
			break;
		}

	}

	@Override
	public void onFailure(String response, ApiEndpoint api) {
		super.onFailure(response, api);
	}

	/**
	 * 密码重置成功之后自动登录，进入程序
	 */
	private void loginAfterReset() {
		activity.showLoading();

		loginParams = new HashMap<String, Object>();
		// phoneNumber and newPassword hold the encrypted values set by submitReset, so this must
		// run after a reset submitted from this instance.
		loginParams.put("user_phoneumber", phoneNumber);
		loginParams.put("user_password", newPassword);
		ThirdLogin.sendLoginRequest(true,InviteCount.PHONE_COUNT,loginParams,activity,new ResponseResultHandler(activity, this, ApiEndpoint.SECURITIES_LOGIN));
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewResetPwd);
	}
}
