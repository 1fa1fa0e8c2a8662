/*
 * Screen for binding or changing the user's phone number. The "from" argument selects which tip
 * and title are shown. The menu's next step checks the entered number's format, then asks the
 * server whether it can be bound; success navigates from the binding page to the verification page
 * with the number. A failure carrying error code "90001" shows a non-cancelable dialog whose
 * confirm button makes that same navigation and whose cancel button does nothing.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.RegexUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {
    private EditText phoneInput;
    String phoneNumber;
    private View rootView;
    private TextView bindTip;
    private TextView changeTip;
    public final static String BIND_PHONE_TYPE = "bind_phone_num";
    public final static String CHANGE_PHONE_TYPE = "change_phone_num";
    private String source;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        AppManager.log('d', "className", activity.getLocalClassName());
        // Requires an argument bundle; a fragment created without arguments fails here.
        source = getArguments().getString("from");
        ActionBar supportActionBar = getSupportActionBarSafe();
        configureActionBar(supportActionBar);

        // The inflated view is kept across calls; when reused it is first detached from its old
        // parent, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_binding_phone, container, false);
            bindTip = (TextView)rootView.findViewById(R.id.tv_tip_bind_phone_num);
            changeTip = (TextView)rootView.findViewById(R.id.tv_tip_change_phone_num);
            phoneInput = (EditText) rootView.findViewById(R.id.new_chang_phone);
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
            // A null source falls back to the bind tips; a non-null value matching neither type
            // leaves the layout's own visibility.
            if (source != null) {
                if (BIND_PHONE_TYPE.equals(source)) {
                    bindTip.setVisibility(View.VISIBLE);
                    changeTip.setVisibility(View.GONE);
                } else if (CHANGE_PHONE_TYPE.equals(source)) {
                    bindTip.setVisibility(View.GONE);
                    changeTip.setVisibility(View.VISIBLE);
                }
            } else {
                bindTip.setVisibility(View.VISIBLE);
                changeTip.setVisibility(View.GONE);
            }

        }else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(rootView);
            }

        }

        return rootView;
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewBindingPhone);
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        super.configureActionBar(actionBar);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(getString(R.string.BindingPhoneTitle));
        // The bind title set above is replaced only for the change-phone source.
        if (CHANGE_PHONE_TYPE.equals(source)) {
            actionBar.setTitle(getString(R.string.ChangePhoneTitle));
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.binding_phone, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                handleBack();
                return super.onOptionsItemSelected(menuItem);

            case R.id.next_step:
                // Stored in a field because onSuccess and ConfirmClickListener read it after the
                // asynchronous check returns.
                phoneNumber = phoneInput.getText().toString();
                // The pattern expects a 1 followed by ten digits, so an 11-digit number starting
                // with 1 goes to the server and anything else only shows a toast.
                if (RegexUtil.matches(phoneNumber, "^1\\d{10}$*")) { // 验证手机格式
                    RequestParams params = new RequestParams();
                    params.put("phoneNumber", phoneNumber);
                    // The handler reports back through onSuccess or onFailure tagged with
                    // CHECK_BIND_PHONE_NUMBER.
                    AppClient.getInstance(activity).get(ApiEndpoint.CHECK_BIND_PHONE_NUMBER.getPath(), params, new SynchronousResponseHandler(activity,
                            this, ApiEndpoint.CHECK_BIND_PHONE_NUMBER));


                } else {
                    ToastUtil.show("您的手机号码格式不正确");
                }

                // The item counts as handled whether or not the number was valid.
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    @Override
    public void onSuccess(String resp, ApiEndpoint api) {
        super.onSuccess(resp, api);
        switch (api) {
            case CHECK_BIND_PHONE_NUMBER:
                // Without a navigator the successful check leads nowhere.
                if(navigator == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNumber);

                navigator.onNavigate(PageType.BINDINGPHONE, PageType.VERIFICATION, bundle);
                break;
        }
    }

    @Override
    public void onFailure(String resp, ApiEndpoint api) {
        super.onFailure(resp, api);
        if (resp != null) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // A body without "err_code" or that is not JSON throws JSONException, which is
                // only printed; codes other than "90001" are ignored here.
                String errCode = jsonObject.getString("err_code");
                if ("90001".equals(errCode)) {
                 showPhoneUsedDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPhoneUsedDialog() {
      // Not cancelable, so the user must choose: confirm continues to verification and cancel just
      // closes the dialog.
      new AlertDialog.Builder(activity).setCancelable(false).setMessage("该号码已被使用").setPositiveButton("继续绑定", new ConfirmClickListener(this)).setNegativeButton("取消", new CancelClickListener(this)).create().show();
    }


    @Override
    public boolean handleBack() {
        // Hides the keyboard and returns false, leaving the back action itself to the caller.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        return false;
    }


}
