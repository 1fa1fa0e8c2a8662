/*
 * Lets the user change the login password. The save menu item copies the three fields, and
 * validateInput checks them in a fixed order, stopping at the first problem with a dialog.
 * submitPasswordChange then posts the encoded old and new passwords to SECURITIES_CHANGE_PWD. On
 * success the stored phone account gets the new encoded password and the home page opens; server
 * error code 20002 brings back the wrong-old-password dialog.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.ServerError;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.RegexUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity
{

	private static String	msgOldPasswordWrong		= "您输入的旧密码不正确，请重新输入";

	private static String	msgPasswordLength		= "密码必须是6至16位";

	private static String	msgPasswordChars		= "密码只支持数字和字母";

	private static String	msgPasswordMismatch		= "新密码两次输入不一致，请重新输入";

	private static String	msgPasswordChanged		= "密码修改成功";

	/**
	 * Dialog type ids passed to showAlertDialog: 0 for the old password, 1 for format, 2 for
	 * mismatch.
	 */
	private static int		TYPE_OLD_PASSWORD		= 0x00;

	private static int		TYPE_FORMAT				= 0x01;

	private static int		TYPE_MISMATCH			= 0x02;

	/**
	 * 旧密码错误错误码
	 */
	private static String	SERVER_ERR_WRONG_PASSWORD	= "20002";

	/**
	 * Encoded new password. It is set in submitPasswordChange and written to the local account by
	 * updateStoredPassword after the server accepts it.
	 */
	private String			newPasswordValue;

	private EditText		oldPasswordEdit;

	private EditText		newPasswordEdit;

	private EditText		confirmPasswordEdit;

	/**
	 * Snapshots of the three fields, taken when save is pressed.
	 */
	private Editable		oldPasswordText;

	private Editable		newPasswordText;

	private Editable		confirmPasswordText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_password);
		initUi();
	}

	@Override
	protected void initViews()
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.save_new_password, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case R.id.save_new_password:
			// Reads the fields at save time so that validation and submission see the same text.
			oldPasswordText = oldPasswordEdit.getText();
			newPasswordText = newPasswordEdit.getText();
			confirmPasswordText = confirmPasswordEdit.getText();
			if (validateInput())
			{
				submitPasswordChange();
			}
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void initListeners()
	{
		// The fields are looked up here; onOptionsItemSelected needs them to be set before save is
		// pressed.
		oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
		newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.new_password_confirm_edit);
	}

	@Override
	protected void initData()
	{

	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * 验证输入框
	 * 
	 * @return 是否有效
	 */
	private boolean validateInput()
	{
		// The checks run in order and the first failure returns false: old password present, new
		// password present, letters and digits only, 6 to 16 characters, confirmation present,
		// confirmation equal.
		boolean isValid = false;
		// 1、旧密码是否为空
		if (oldPasswordText == null || ToastUtil.isEmpty(oldPasswordText.toString()))
		{
			showValidationMessage(TYPE_OLD_PASSWORD, msgOldPasswordWrong);
			return isValid;
		}
		// 2、新密码不能为空
		if (newPasswordText == null || ToastUtil.isEmpty(newPasswordText.toString()))
		{
			showValidationMessage(TYPE_FORMAT, msgPasswordLength);
			return isValid;
		}
		// 3、新密码是否含不规则字符
		if (!RegexUtil.matches(newPasswordText.toString(), "[a-zA-Z0-9]*"))
		{
			showValidationMessage(TYPE_FORMAT, msgPasswordChars);
			return isValid;
		}
		// 4、新密码长度
		if (!RegexUtil.matches(newPasswordText.toString(), "^\\w{6,16}$*"))
		{
			showValidationMessage(TYPE_FORMAT, msgPasswordLength);
			return isValid;
		}
		// 5、确认密码不能为空
		if (confirmPasswordText == null || ToastUtil.isEmpty(confirmPasswordText.toString()))
		{
			showValidationMessage(TYPE_MISMATCH, msgPasswordMismatch);
			return isValid;
		}
		// 6、新密码二次是否匹配
		if (!newPasswordText.toString().equals(confirmPasswordText.toString()))
		{
			showValidationMessage(TYPE_MISMATCH, msgPasswordMismatch);
			return isValid;
		}
		isValid = true;
		return isValid;
	}

	/**
	 * 框框提示
	 * 
	 * @param type
	 * @param message
	 */
	private void showValidationMessage(int type, String message)
	{
		String title = "提示";
		showAlertDialog(type, title, message, "提示");
	}

	private void submitPasswordChange()
	{
		// Both passwords go through encodePassword; the encoded new one is kept for the local
		// account update.
		showLoading();
		String password = ToastUtil.encodePassword(oldPasswordText.toString());
		newPasswordValue = ToastUtil.encodePassword(newPasswordText.toString());
		RequestParams params = new RequestParams();
		params.put("password", password);
		params.put("newPassword", newPasswordValue);
		AppClient.getInstance(this).post(ApiEndpoint.SECURITIES_CHANGE_PWD.getPath(), params,
				new SynchronousResponseHandler(this, this, ApiEndpoint.SECURITIES_CHANGE_PWD));
	}
	
	@Override
	public void onSuccess(String result, ApiEndpoint endpoint)
	{
		super.onSuccess(result, endpoint);
		switch (endpoint)
		{
		case SECURITIES_CHANGE_PWD:
			ResponseResult parse = ResponseResult.parse(result);
			// Only a parsed true result updates the account, opens the home page and shows the
			// toast; a false or unparsable result does nothing here.
			if (parse != null && parse.getResult())
			{
				updateStoredPassword();
				openHomePage();
				ToastUtil.showToast(msgPasswordChanged);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String error, ApiEndpoint endpoint)
	{
		super.onFailure(error, endpoint);
		switch (endpoint)
		{
		case SECURITIES_CHANGE_PWD:
			ServerError parse = ServerError.parse(error);
			// Only error code 20002 shows a dialog here; other failures get no local handling.
			if (parse != null && parse.getErr_code().equals(SERVER_ERR_WRONG_PASSWORD))
			{
				showValidationMessage(TYPE_OLD_PASSWORD, msgOldPasswordWrong);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 同步本地的账号密码
	 */
	private void updateStoredPassword()
	{
		// Rewrites the stored phone account: existing fields are kept, User_Id is refreshed from
		// the IM preferences (default "0") and the password is replaced with the encoded new one.
		// A missing account is only logged.
		Map<String, Object> accountInfo = AccountUtil.getAccountInfo(this, InviteCount.PHONE_COUNT);
		if (accountInfo == null)
		{
			AppManager.log('e', tag, "账号信息错误");
		}
		else
		{
			AppManager.log('i', tag, String.format("更新账号信息，手机号-->%s", accountInfo.get("user_phoneumber")));
			accountInfo.put("User_Id", PreferencesUtil.getInstance(this).getImDataPrefs().getString("User_Id", "0"));
			accountInfo.put("user_password", newPasswordValue);
			AccountUtil.saveAccount(this, InviteCount.PHONE_COUNT, accountInfo);
		}
	}

	private void openHomePage()
	{
		Intent intent = new Intent(this, HomePageActivity.class);
		// The home page is opened with tabIndex 3.
		intent.putExtra("tabIndex", 3);
		startActivity(intent);
	}

	@Override
	protected String getPageName()
	{
		return JuziApplication.mContext.getString(R.string.viewChangePwd);
	}
}
