/*
 * Shows a phone number passed in the "phoneNumber" argument and lets the user go to the
 * phone-binding page to change it. onCreate reads the argument before onCreateView fills the text
 * view, so the number is already there when the views are set up. The change button passes the
 * current number and a "from" value of "change_phone_num" to the navigator. Both the toolbar home
 * button and handleBack send the navigator to the OFFLINE page instead of popping back.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.model.PageType;

public class AnswerPhoneFragment extends BaseFragment {

    private Button changePhoneButton;
    private TextView phoneNumberText;
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the bundle has no "phoneNumber" entry this stays null, and initViews then leaves
        // the layout's own text in place.
        this.phoneNumber = getArguments().getString("phoneNumber");
    }

    @Override
    protected void configureActionBar(android.support.v7.app.ActionBar aba) {
        super.configureActionBar(aba);
        aba.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        aba.setTitle(getString(R.string.AnswerPhoneTitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is reconfigured on every view creation; getSupportActionBarSafe falls
        // back to the host activity's bar if none is cached yet.
        configureActionBar(getSupportActionBarSafe());
        View view = inflater.inflate(R.layout.fragment_answer_phone, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        changePhoneButton = (Button) view.findViewById(R.id.chang_phone);
        phoneNumberText = (TextView) view.findViewById(R.id.answer_phone_number);

        // A null or empty number leaves the text view as inflated.
        if (!TextUtils.isEmpty(phoneNumber))
            phoneNumberText.setText(phoneNumber);

        // Clicks reach onClick below, which dispatches on the view id.
        changePhoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chang_phone:
                Bundle data = new Bundle();
                data.putString("phoneNumber",phoneNumber);
                data.putString("from","change_phone_num");
                // navigator is only non-null after the host has called setNavigator.
                this.navigator.onNavigate(PageType.ANSWERPHONE, PageType.BINDINGPHONE, data);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the home arrow to this page's own back handling, instead of the base
                // class's activity.onBackPressed.
                handleBack();
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewAnswerPhone);
    }

    /**
     * Only delegates; the base class starts the analytics page timer here.
     */
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleBack() {
        this.navigator.onNavigate(PageType.ANSWERPHONE, PageType.OFFLINE, null);
        // true tells the caller the back event is already handled.
        return true;
    }
}
