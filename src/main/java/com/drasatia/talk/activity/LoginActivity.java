/*
 * Offers login by phone and password or through Weibo, QQ or WeChat, and sends both kinds to the
 * SECURITIES_LOGIN endpoint through ThirdLogin. A phone login is sent at once. A third-party login
 * first requests device verification, and only a positive USERS_ME_DEVICE_VERIFY result in
 * onSuccess starts the authorization chosen by loginType. Authorization results come back through
 * onActivityResult and onBundleResult, which builds token parameters and sends the login request.
 * loginType and loginParams are set before each request and read when its response arrives.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.callback.BundleResultListener;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.ResponseResultHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.umlogin.ThirdLogin;
import com.drasatia.talk.util.ToastUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements BundleResultListener {

	private UMSocialService socialService;
	private ThirdLogin thirdLogin;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private TextView forgetPwdText;
	private Button loginButton;
	private TextView weiboText;
	private TextView qqText;
	private TextView weixinText;
	/**
	 * Both flags start false, and updateLoginButton enables the login button only when both are
	 * true.
	 */
	boolean phoneValid, passwordValid;

	/**
	 * Set by every click that starts a login and read when the verification and login responses
	 * arrive, so a later click changes how a pending response is handled.
	 */
	private InviteCount loginType;

	/**
	 * Parameters of the most recent login request; processUserInfo receives them together with the
	 * response.
	 */
	private Map<String, Object> loginParams;
	/**
	 * Weibo handler from the last Weibo authorization; it is null until then, and onActivityResult
	 * checks it.
	 */
	private SsoHandler ssoHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		initUi();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initListeners() {
		phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		forgetPwdText = (TextView) findViewById(R.id.login_forget_pwd);
		loginButton = (Button) findViewById(R.id.login_button);
		weiboText = (TextView) findViewById(R.id.quick_login_weibo_txt);
		qqText = (TextView) findViewById(R.id.quick_login_qq_txt);
		weixinText = (TextView) findViewById(R.id.quick_login_weixin_txt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// thirdLogin is null until initData has run.
		thirdLogin.init(this, socialService, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thirdLogin.release(this);
	}

	@Override
	protected void initData() {
		forgetPwdText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		weixinText.setOnClickListener(this);

		// The social service and ThirdLogin instance created here are reused by onResume,
		// onActivityResult and the authorization paths.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		thirdLogin = ThirdLogin.getInstance(this, socialService, this);
		phoneEdit.addTextChangedListener(new LoginInputWatcher(this));
		passwordEdit.addTextChangedListener(new LoginPasswordWatcher(this));
	}

	final void updateLoginButton() {
		loginButton.setEnabled(phoneValid && passwordValid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			loginType = InviteCount.PHONE_COUNT;
			loginWithPhone();
			break;
		case R.id.login_forget_pwd:
			startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
			break;
		case R.id.quick_login_weixin_txt:
			// Third-party buttons only set loginType and request device verification; onSuccess
			// reads loginType afterwards to pick the provider.
			loginType = InviteCount.WX_COUNT;
			LoadingActivity.verifyDevice(this, this);
			break;
		case R.id.quick_login_qq_txt:
			loginType = InviteCount.QQ_COUNT;
			LoadingActivity.verifyDevice(this, this);
			break;
		case R.id.quick_login_weibo_txt:
			loginType = InviteCount.WEIBO_COUNT;
			LoadingActivity.verifyDevice(this, this);
			break;
		default:
			break;
		}
	}

	private void loginWithPhone() {
		showLoading();
		loginParams = new HashMap<String, Object>();
		// Both inputs pass through normalizeInput, and the map stays in loginParams so the
		// response can be processed against what was sent.
		loginParams.put("user_phoneumber", ToastUtil.normalizeInput(phoneEdit.getEditableText().toString()));
		loginParams.put("user_password", ToastUtil.normalizeInput(passwordEdit.getEditableText().toString()));
		ThirdLogin.sendLoginRequest(true, loginType, loginParams, this, new ResponseResultHandler(this, this, ApiEndpoint.SECURITIES_LOGIN));
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		switch (endpoint) {
		case SECURITIES_LOGIN:
			// A false result from processUserInfo goes to onFailure, which here does nothing
			// beyond the base class.
			if (ThirdLogin.processUserInfo(content, this, loginParams, loginType)) {
				ThirdLogin.onLoginSuccess(JuziApplication.getUserInfo(), this);
				ApiRequests.setActiveOnline(new SynchronousResponseHandler(this, null, ApiEndpoint.USERS_ACTIVE_ONLINE));
			} else {
				onFailure(content, endpoint);
			}
			break;
		case USERS_ME_DEVICE_VERIFY:
			ResponseResult responseResult = ResponseResult.parse(content);
			// Authorization starts only if the response parses and reports true; otherwise nothing
			// here continues the login. PHONE_COUNT needs no step because phone login never
			// requests verification from this screen.
			if (responseResult != null && responseResult.getResult()) {
				switch (loginType) {
				case PHONE_COUNT:
					break;
				case WEIBO_COUNT:
					// The handler is stored so onActivityResult can pass the SSO result back to
					// it.
					ssoHandler = thirdLogin.createWeiboSsoHandler();
					thirdLogin.authorizeWeibo(ssoHandler);
					break;
				case QQ_COUNT:
					thirdLogin.startOauth(SHARE_MEDIA.QQ);
					break;
				case WX_COUNT:
					thirdLogin.startOauth(SHARE_MEDIA.WEIXIN);
					break;
				}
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
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// One result can reach two handlers: the social service's SSO handler registered for
		// requestCode and the stored Weibo handler. If either is missing, the loading indicator is
		// dismissed even though the other may still be working.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		AppManager.log('e', tag, "requestCode-->" + requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else {
			AppManager.log('e', tag, "ssoHandler == null");
			dismissLoading();
		}

		if (this.ssoHandler != null) {
			this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else {
			dismissLoading();
		}
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewLogin);
	}

	@Override
	public void onBundleResult(Bundle bundle) {
		// A fresh map replaces the phone parameters, and only WeChat also sends the uid as
		// userIdentity. The login type used is the one set when the button was clicked.
		loginParams = new HashMap<String, Object>();
		loginParams.put("access_token", bundle.getString("access_token"));
		if (loginType == InviteCount.WX_COUNT) {
			loginParams.put("userIdentity", bundle.getString("uid"));// 微信的uid标识
		}
		ThirdLogin.sendLoginRequest(true, loginType, loginParams, this, new ResponseResultHandler(this, this, ApiEndpoint.SECURITIES_LOGIN));
	}
}
