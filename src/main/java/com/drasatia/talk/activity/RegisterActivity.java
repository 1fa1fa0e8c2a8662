/*
 * Completes phone registration. The phone number comes in through the intent, a verification code
 * is requested for the register scene, and the password is checked before the account is posted. A
 * countdown on the send button starts at creation, restarts on each send and is cancelled on
 * destroy. A successful register response goes to ThirdLogin together with the encoded phone, the
 * encoded password and the verify type saved in fields. A true result finishes with the login
 * success path.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.library.CountdownRunnable;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.model.VerifyScene;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.ResponseResultHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.SecurityCodeRequest;
import com.drasatia.talk.umlogin.ThirdLogin;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.RegexUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    private TextView phoneText;
    private EditText codeInput;
    private EditText passwordInput;
    private Button sendCodeButton;
    private Button nextButton;

    /**
     * Validity flags that updateNextButton combines to enable the next button.
     */
    boolean phoneValid;
    boolean codeValid;
    /**
     * Created on the first countdown and reused afterwards; countDownTask is the single runnable
     * currently posted to it.
     */
    private Handler countdownHandler;
    private CountdownRunnable countDownTask;
    private InviteCount verifyType;
    /**
     * Saved for onSuccess, which passes it with verifyType to processUserInfo.
     */
    private Map<String, Object> registerParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        initUi();
        // The countdown starts as soon as the page opens, so the send button begins disabled.
        startCountDown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean rvl;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            rvl = true;
            break;
        default:
            rvl = super.onOptionsItemSelected(item);
            break;
        }
        return rvl;
    }

    @Override
    public void onClick(View item) {
        switch (item.getId()) {
        case R.id.register_code_send:
            showLoading();
            // Sending also restarts the countdown right away, without waiting for the response.
            SynchronousResponseHandler rrsh = new SynchronousResponseHandler(this, this, ApiEndpoint.SECURITIES_CODE);
            SecurityCodeRequest.sendSecurityCode(phoneText.getText().toString(), VerifyScene.REGISTER.getCode(), rrsh);
            startCountDown();
            break;

        case R.id.register_next:
            String passwordStr = passwordInput.getEditableText().toString();
            // Two checks run in order: letters and digits only, then a length of 6 to 16. For
            // example, abc12 passes the first check and fails the second, showing the length
            // toast, while abc!1234 fails the first.
            boolean isAlphanumeric = RegexUtil.matches(passwordStr, "[a-zA-Z0-9]*");
            if (isAlphanumeric) {
                boolean hasValidLength = RegexUtil.matches(passwordStr, "^\\w{6,16}$*");
                if (hasValidLength) {
                    this.registerAccount();
                } else {
                    ToastUtil.showToast("密码请设置为6-16位");
                }
            } else {
                ToastUtil.showToast("密码只支持数字和字母");
            }
            break;

        default:
            break;
        }
    }

    private void registerAccount() {
        // The loading indicator shown here cannot be cancelled.
        showCancelableLoading(false, null);
        String phoneNumber = phoneText.getText().toString();
        // The password is encoded once, and the same encoded value is both posted and kept for
        // processUserInfo.
        String password = ToastUtil.encode(passwordInput.getEditableText().toString());
        verifyType = InviteCount.PHONE_COUNT;
        registerParams = new HashMap<String, Object>();
        // The phone number is kept encoded for processUserInfo but posted in plain form below.
        registerParams.put("user_phoneumber", ToastUtil.encode(phoneNumber));
        registerParams.put("user_password", password);
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        // The typed code goes with the device and version fields in each register request.
        params.put("verificationCode", codeInput.getEditableText().toString());
        params.put("phoneType", "ANDROID");
        params.put("version", DeviceUtils.getVersionCode(JuziApplication.mContext));
        params.put("versionName", DeviceUtils.getVersionName(JuziApplication.mContext));
        params.put("deviceId", DeviceUtils.getDeviceId());
        params.put("deviceType", DeviceUtils.getModel());
        params.put("channel", DeviceUtils.getChannel((Context) this));
        final AppClient client = AppClient.getInstance(this);
        // The response comes back through onSuccess or onFailure for SECURITIES_REGISTER.
        client.post(ApiEndpoint.SECURITIES_REGISTER.getPath(), params, new ResponseResultHandler(this, this, ApiEndpoint.SECURITIES_REGISTER));
    }

    @Override
    public void onSuccess(String response, ApiEndpoint apiEndpoint) {
        // The base handler runs first here, before the register result is processed.
        super.onSuccess(response, apiEndpoint);
        switch (apiEndpoint) {
        case SECURITIES_REGISTER:
            // The login success step runs only when processUserInfo returns true.
            boolean processUserInfo = ThirdLogin.processUserInfo(response, this, registerParams, verifyType);
            if (processUserInfo) {
                ThirdLogin.onLoginSuccess(JuziApplication.getUserInfo(), this);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onFailure(String response, ApiEndpoint apiEndpoint) {
        // Only the base failure handling applies, because the switch has no cases.
        super.onFailure(response, apiEndpoint);
        switch (apiEndpoint) {
        default:
            break;
        }
    }

    /**
     * Enables next only when both validity flags are true.
     */
    final void updateNextButton() {
        nextButton.setEnabled(phoneValid && codeValid);
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initListeners() {
        phoneText = (TextView) this.findViewById(R.id.register_phone);
        codeInput = (EditText) this.findViewById(R.id.register_code_input);
        passwordInput = (EditText) this.findViewById(R.id.register_pwd_input);
        sendCodeButton = (Button) this.findViewById(R.id.register_code_send);
        nextButton = (Button) this.findViewById(R.id.register_next);
    }

    @Override
    protected void initData() {
        // The phone number comes from the intent and is displayed, not typed, on this page.
        phoneText.setText(getIntent().getStringExtra("phoneNumber"));
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new RegisterInputWatcher(this));
        passwordInput.addTextChangedListener(new RegisterInputWatcherAlt(this));
    }

    /**
     * 发送验证码开始倒数
     */
    private void startCountDown() {
        // The current button text is kept as the label the countdown shows with its seconds, so
        // the label becomes label(60s) at the start.
        String cache = sendCodeButton.getText().toString();
        sendCodeButton.setEnabled(false);

        int countDown = 60;
        sendCodeButton.setText(String.format("%s(%ds)", cache, countDown));
        if (countdownHandler == null) {
            countdownHandler = new Handler();
        }
        // Any earlier countdown is removed before a new one is posted, so only one task ticks at a
        // time.
        cancelCountDown();
        countDownTask = new CountdownRunnable(sendCodeButton, countdownHandler, cache, countDown);
        // The first tick runs one second after the 60-second label is set.
        countdownHandler.postDelayed(countDownTask, 1000);
    }

    private void cancelCountDown() {
        // Does nothing when no countdown has been started; otherwise it removes the pending tick
        // and forgets the task.
        if (countDownTask != null && countdownHandler != null) {
            try {
                countdownHandler.removeCallbacks(countDownTask);
                countDownTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks before the activity and its button go away.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        // The page name is read through the application context.
        return JuziApplication.mContext.getString(R.string.viewRegister);
    }
}
