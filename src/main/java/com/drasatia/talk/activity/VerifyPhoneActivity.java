/*
 * Registration phone check. A watcher enables submit once the field has text, and a click
 * validates the number and requests a register-scene code. A SECURITIES_CODE success then opens
 * RegisterActivity with the typed number. initData uses the views found in initListeners, so it
 * only works after they are looked up.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.model.VerifyScene;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.request.SecurityCodeRequest;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.RegexUtil;
import com.drasatia.talk.util.ToastUtil;

/**
 * First step of registration: sends the register code to the phone number, then moves on to
 * RegisterActivity with that number under "phoneNumber".
 */
public class VerifyPhoneActivity extends BaseActivity {

    private EditText phoneInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verify_phone);
        // Runs after setContentView, since the view lookups need the inflated layout.
        initUi();
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initListeners() {
        // Both lookups return views only because onCreate set the layout first.
        phoneInput = (EditText) findViewById(R.id.verify_phone_input);
        submitButton = (Button) findViewById(R.id.verify_phone_submit);
    }

    @Override
    protected void initData() {
        // Submit stays disabled until the watcher sees text in the phone field.
        submitButton.setEnabled(false);
        // Clicks go to this activity's onClick, which switches on the view id.
        submitButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initViews behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_phone_submit:
                // Read at click time, while onSuccess reads the field again, so an edit made
                // during the request changes the number passed on.
                Editable phone = phoneInput.getText();
                // Text failing the phone pattern shows a toast and sends nothing.
                if (!RegexUtil.matches(phone.toString(), "^1\\d{10}$*")) {
                    ToastUtil.show("您的手机号码格式不正确");
                } else {
                    // The handler is tagged with SECURITIES_CODE, the endpoint onSuccess switches
                    // on.
                    showLoading();
                    SecurityCodeRequest.sendSecurityCode(phone.toString(), VerifyScene.REGISTER.getCode(),
                            new SynchronousResponseHandler(this, this, ApiEndpoint.SECURITIES_CODE));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        // Base handling runs first; only SECURITIES_CODE is acted on here, and any other endpoint
        // does nothing.
        super.onSuccess(content, endpoint);
        switch (endpoint) {
            case SECURITIES_CODE:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("phoneNumber", phoneInput.getText().toString());
                // This activity is not finished, so leaving registration comes back to this page.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        // Taken from a string resource through the application context.
        return JuziApplication.mContext.getString(R.string.viewVerifyPhone);
    }
}
