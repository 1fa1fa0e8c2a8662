/*
 * Handles the first step of a password reset: the user types a phone number and taps a button,
 * which VerifyPhoneTextWatcher enables only while the field has text. A tap checks the number's
 * format and, if it passes, requests a reset-password security code. On success the fragment
 * navigates to the reset-password page with the number read from the field at that moment. On
 * failure a specific server error code shows a not-registered toast on top of the default failure
 * handling.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.ServerError;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.model.VerifyScene;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.SecurityCodeRequest;
import com.drasatia.talk.util.RegexUtil;
import com.drasatia.talk.util.ToastUtil;

public class VerifyPhoneFragment extends BaseFragment {

  private final static String logTag =
      VerifyPhoneFragment.class.getCanonicalName();
  /**
   * Server error code for a number with no account; it is compared as a string with the parsed
   * err_code.
   */
  private static String notRegisteredCode = "40000";
  private static String notRegisteredMessage =
      "该手机号未注册示例应用";

  private EditText phoneInput;
  Button verifyButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
    initViews(view);
    return view;
  }

  private void initViews(View parent) {
    phoneInput = (EditText) parent.findViewById(R.id.reset_phone_number);
    verifyButton = (Button) parent.findViewById(R.id.verify_phone_btn);
    verifyButton.setOnClickListener(this);
    phoneInput.addTextChangedListener(new VerifyPhoneTextWatcher(this));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.verify_phone_btn:
        // This local shadows the field of the same name and holds the field's current text.
        Editable phoneInput = this.phoneInput.getText();
        // The expected shape is a 1 followed by ten digits, such as 13812345678; any other input
        // only shows a toast and sends no request.
        if (null == phoneInput || !(RegexUtil.matches(phoneInput.toString(), "^1\\d{10}$*"))) {
          ToastUtil.show("您的手机号码格式不正确");
        } else {
          activity.showLoading();
          SynchronousResponseHandler responseHandler =
              new SynchronousResponseHandler(activity, this, ApiEndpoint.SECURITIES_CODE);
          // The response handler routes the result to onSuccess or onFailure below with the
          // SECURITIES_CODE endpoint.
          SecurityCodeRequest.sendSecurityCode(phoneInput.toString(),
              VerifyScene.RESET_PWD.getCode(), responseHandler);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onSuccess(String content, ApiEndpoint api) {
    super.onSuccess(content, api);
    switch (api) {
      case SECURITIES_CODE:
        if (null != navigator) {
          Bundle bundle = new Bundle();
          // The number is read from the field again here, so text edited after the request is what
          // gets passed on.
          bundle.putString("phoneNumber", phoneInput.getText().toString());
          navigator.onNavigate(PageType.VERIFY_PHONE, PageType.RESET_PASSWORD, bundle);
        } else {
          // With no navigator the success is only logged and the page stays as it is.
          AppManager.log('e', logTag, "回调变量为空");
        }
        break;
    }
  }

  @Override
  public void onFailure(String content, ApiEndpoint api) {
    super.onFailure(content, api);
    switch (api) {
      case SECURITIES_CODE:
        ServerError error = ServerError.parse(content);
        // A null parse result or any other error code adds nothing beyond the superclass handling.
        if (null != error &&
            error.getErr_code().equals(notRegisteredCode)) {
          ToastUtil.show(notRegisteredMessage);
        }
        break;
    }
  }

  @Override
  protected String getPageName() {
    return JuziApplication.mContext.getString(R.string.viewVerifyPhone);
  }
}
