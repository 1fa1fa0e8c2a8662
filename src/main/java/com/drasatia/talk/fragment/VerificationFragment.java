/*
 * Lets the user enter a code sent to a phone number taken from the fragment arguments, then binds
 * that number. Creating the view requests a code at once and starts a 60-second countdown on the
 * send button, and tapping the button repeats both steps. The commit menu item posts the number
 * and the typed code to the bind endpoint. On success the fragment pops the back stack, hides the
 * keyboard and navigates to the answer-phone page. The Handler and countdown task are kept in
 * fields so each new request can cancel the countdown still running.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.library.CountdownRunnable;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.model.VerifyScene;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.SecurityCodeRequest;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

public class VerificationFragment extends BaseFragment {

  private EditText codeInput;
  private Button sendCodeButton;
  private TextView phoneNumberText;
  private String phoneNumber;
  private Handler handler;
  private CountdownRunnable countDownTask;

  @Override protected void configureActionBar(ActionBar actionBar) {
    super.configureActionBar(actionBar);
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setTitle(getString(R.string.VeriFicationTitle));
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fill_verification, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * The home case hides the keyboard through handleBack and then falls into the default case, so
   * the superclass still decides the result for it.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean isSucess;
    switch (item.getItemId()) {
      case android.R.id.home:
        handleBack();
        // falls through to the default handling
      default:
        isSucess = super.onOptionsItemSelected(item);
        break;
      case R.id.phone_commit:
        RequestParams params = new RequestParams();
        // A null number is left out of the params, but the code is always sent, even when the
        // field is empty.
        if (null != phoneNumber) {
          params.put("phoneNumber", phoneNumber);
        }
        params.put("code", codeInput.getText().toString());
        AppClient.getInstance(activity)
            .post(ApiEndpoint.BIND_PHONE_NUMBER.getPath(), params,
                new SynchronousResponseHandler(activity, this, ApiEndpoint.BIND_PHONE_NUMBER));
        isSucess = true;
        break;
    }
    return isSucess;
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.offline_verify_code_send_btn:
        sendVerificationCode();
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    configureActionBar(getSupportActionBarSafe());
    // The fragment must be created with an arguments Bundle; a missing "phoneNumber" entry leaves
    // the field null, and the commit step then omits it.
    phoneNumber = getArguments().getString("phoneNumber");
    View view = inflater.inflate(R.layout.fragment_veri_fication, container, false);
    codeInput = (EditText) view.findViewById(R.id.offline_verify_code_edt);
    codeInput.setFocusable(true);
    codeInput.requestFocus();
    sendCodeButton = (Button) view.findViewById(R.id.offline_verify_code_send_btn);
    phoneNumberText = (TextView) view.findViewById(R.id.txt_verification_phone_num);
    phoneNumberText.setText(phoneNumber);
    sendCodeButton.setOnClickListener(this);
    // A code is requested every time the view is created, not only when the button is tapped.
    sendVerificationCode();
    return view;
  }

  private void sendVerificationCode() {
    SynchronousResponseHandler responseHandler =
        new SynchronousResponseHandler(activity, this, ApiEndpoint.SECURITIES_CODE);
    SecurityCodeRequest.sendSecurityCode(phoneNumber, VerifyScene.OFFLINE_CALL.getCode(),
        responseHandler);
    // The label is captured before the button is changed so the countdown task gets the plain
    // text, e.g. "Send" is shown as "Send(60s)" while the task gets "Send" and 60.
    String normalText = sendCodeButton.getText().toString();
    sendCodeButton.setEnabled(false);
    sendCodeButton.setText(String.format("%s(%ds)", normalText, 60));
    if (handler == null) {
      handler = new Handler();
    }
    // Cancelling first keeps a task from an earlier request from still posting to the same button
    // alongside the new one.
    cancelCountDown();
    countDownTask = new CountdownRunnable(sendCodeButton, handler, normalText, 60);
    // The first tick runs one second later, matching the 60 seconds already shown.
    handler.postDelayed(countDownTask, 1000);
  }

  private void cancelCountDown() {
    // Does nothing when no countdown was started. Clearing the reference makes later calls skip
    // until a new task is created.
    if (countDownTask != null && handler != null) {
      try {
        handler.removeCallbacks(countDownTask);
        countDownTask = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onSuccess(String content, ApiEndpoint api) {
    super.onSuccess(content, api);
    Bundle bundle = new Bundle();
    switch (api) {
      case BIND_PHONE_NUMBER:
        // popBackStack only queues a pop, so the count read on each pass does not change and the
        // loop queues one pop per existing entry.
        for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
          activity.getSupportFragmentManager().popBackStack();
        }
        bundle.putString("phoneNumber", phoneNumber);
        inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        navigator.onNavigate(PageType.VERIFICATION, PageType.ANSWERPHONE, bundle);
        ToastUtil.show("绑定成功");
        break;
    }
  }

  /**
   * Only hides the keyboard and reports false; the home menu case ignores this result.
   */
  @Override public boolean handleBack() {
    inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    return false;
  }

  @Override protected String getPageName() {
    return JuziApplication.mContext.getString(R.string.viewVeriFication);
  }
}
