/*
 * Lets the user send a hongbao with an amount and a message to the recipient passed in the
 * arguments. onCreate reads the recipient and the limits. onCreateView binds the views and starts
 * or restores the balance request; its reply lands in onSuccess or onFailure and is drawn by
 * BalanceViewUpdater on the UI thread. The send button is enabled only while both fields hold
 * text. A tap runs validateInput, then sendHongbao, whose reply reaches HongbaoSendCallback; that
 * callback calls saveSentHongbao, which writes the local message and leaves the screen.
 * loadingBalance is saved with balance across recreation.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.NumberFormatter;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SendEnvelopeFragment extends BaseFragment implements TextWatcher {
    private static final double MIN_CASH_AMOUNT = 0.01d;
    /**
     * Null until a balance reply is parsed. Read by BalanceViewUpdater for display and by
     * validateInput as an upper bound on the amount.
     */
    Balance balance;
    TextView balanceView;
    private EditText cashEdit;
    private RoundedImageView headerView;
    ProgressBar loadingBar;
    /**
     * True from requestBalance until its reply arrives, and saved as "isLoad".
     */
    private boolean loadingBalance;
    private double maxCash;
    private int maxTextLength;
    private EditText msgEdit;
    private TextView nickNameView;
    private UserBasic recipient;
    Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        if (this.data == null) {
            ToastUtil.showToast("用户信息为空");
            this.activity.onBackPressed();
            return;
        }
        this.recipient = (UserBasic) this.data.getSerializable("userBasic");
        this.loadingBalance = false;
        // The amount limit comes from the preference "hongbaoLargestAmount", or the hongbaoMaxCash
        // resource when absent. It is formatted by NumberFormatter and then parsed back to a
        // double.
        this.maxCash = Double.valueOf(NumberFormatter.getInstance().formatPlain(PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs().getFloat("hongbaoLargestAmount", getResources().getInteger(R.integer.hongbaoMaxCash)))).doubleValue();
        this.maxTextLength = getResources().getInteger(R.integer.hongbaoMaxText);
    }

    private void bindViews(View view) {
        this.headerView = (RoundedImageView) view.findViewById(R.id.envelope_header);
        this.nickNameView = (TextView) view.findViewById(R.id.envelope_nick_name);
        this.balanceView = (TextView) view.findViewById(R.id.envelope_cash_txt);
        this.cashEdit = (EditText) view.findViewById(R.id.envelope_cash_edit);
        this.msgEdit = (EditText) view.findViewById(R.id.envelope_msg_edit);
        this.sendButton = (Button) view.findViewById(R.id.envelope_send_btn);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.envelope_cash_progress);
        // Both fields share this fragment as their watcher, so afterTextChanged has to tell them
        // apart.
        this.cashEdit.addTextChangedListener(this);
        this.msgEdit.addTextChangedListener(this);
        this.balanceView.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        // Sets the starting state, with the button disabled while the fields are empty.
        updateSendEnabled();
    }

    private void bindRecipient() {
        if (this.recipient != null) {
            this.nickNameView.setText(this.recipient.getDisplayName());
            // Only the two known gender values set a border colour; any other keeps the layout's
            // border.
            switch (this.recipient.getGender()) {
                case UserBasic.GENDER_MALE:
                    this.headerView.setBorderColor(this.activity.getResources().getColor(R.color.maleBackColor));
                    break;
                case UserBasic.GENDER_FEMAL:
                    this.headerView.setBorderColor(this.activity.getResources().getColor(R.color.femaleBackColor));
                    break;
                default:
                    break;
            }
            ImageLoader.getInstance().displayImage(this.recipient.getHeaderThumb(), this.headerView, ImageOptionsFactory.getAvatarOptions(this.recipient.getGender().intValue()));
        }
    }

    @Override
    protected void configureActionBar(android.support.v7.app.ActionBar actionBar) {
        if (actionBar != null) {
            super.configureActionBar(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(R.string.envelopeSendTitle);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.envelope_cash_txt:
                // Retries only when no request is pending and no balance is loaded, so repeated
                // taps start at most one request.
                if (!this.loadingBalance && this.balance == null) {
                    requestBalance();
                    return;
                }
                return;
            case R.id.envelope_send_btn:
                if (validateInput()) {
                    sendHongbao();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. A null balance (load failed or
     * pending) always fails, so sending needs a loaded balance. Text such as "." fails to parse
     * and counts as 0, so the minimum-amount check fails.
     */
    private boolean validateInput() {
        boolean result = false;
        double cashValue;
        try {
            cashValue = Double.valueOf(this.cashEdit.getEditableText().toString()).doubleValue();
        } catch (NumberFormatException e) {
            cashValue = 0d;
        }
        // Example: with the check enabled, a remaining balance of 5 and an input of 8 shows the
        // shortage toast, and no later check runs.
        if (ToastUtil.isBalanceCheckEnabled() && cashValue > CallBalanceTracker.getInstance().getRemainingBalance()) {
            ToastUtil.showToast("账户可用余额不够啦");
        } else if (cashValue < 0.01d) {
            ToastUtil.showToast(String.format(getString(R.string.envelopeMinSingleCash), new Object[]{Double.valueOf(0.01d)}));
        } else if (cashValue > this.maxCash) {
            ToastUtil.showToast(String.format(getString(R.string.envelopeMaxCash), new Object[]{NumberFormatter.getInstance().formatAmount(this.maxCash)}));
        } else if (this.balance == null || cashValue > this.balance.getBalance()) {
            ToastUtil.showToast(getString(R.string.envelopeCashError));
        } else if (this.msgEdit.getEditableText().toString().length() > this.maxTextLength) {
            ToastUtil.showToast(String.format(getString(R.string.envelopeTextError), new Object[]{Integer.valueOf(this.maxTextLength)}));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Runs only after validateInput passed, so the amount text parses here. The button stays
     * disabled until HongbaoSendCallback re-enables it on failure, which blocks double sends. The
     * tracker cost is deducted before any reply arrives. The messageId generated here goes to both
     * the request and the callback, so the local message saved on success carries the same id.
     */
    private void sendHongbao() {
        this.activity.showCancelableLoading(false, null);
        this.sendButton.setEnabled(false);
        double cashValue = Double.valueOf(this.cashEdit.getEditableText().toString()).doubleValue();
        if (ToastUtil.isBalanceTrackingEnabled()) {
            CallBalanceTracker.getInstance().deductCost(cashValue);
        }
        String content = this.msgEdit.getEditableText().toString();
        RequestParams params = new RequestParams();
        String messageId = ToastUtil.generateMessageId();
        params.put("toUserId", this.recipient.getUserId());
        params.put("content", content);
        params.put("amount", Double.valueOf(cashValue));
        params.put("messageId", messageId);
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.HONGBAO_SEND.getPath(), params, new SynchronousResponseHandler(this.activity, new HongbaoSendCallback(this, messageId), ApiEndpoint.HONGBAO_SEND));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureActionBar(getSupportActionBarSafe());
        View view = inflater.inflate(R.layout.layout_envelope_send, container, false);
        bindViews(view);
        bindRecipient();
        // After recreation, the saved balance is shown; a balance request that was in flight is
        // sent again. A fresh create always requests the balance.
        if (savedInstanceState != null) {
            this.balance = (Balance) savedInstanceState.getSerializable("balance");
            this.loadingBalance = false;
            if (savedInstanceState.getBoolean("isLoad")) {
                requestBalance();
            } else {
                // loadingBalance was just cleared, so this draws the restored balance, or the
                // failure text when it is null.
                showBalanceLoading(this.loadingBalance);
            }
        } else {
            requestBalance();
        }
        return view;
    }

    private void requestBalance() {
        // The flag is set before the request, so onClick will not start a second one. The reply
        // arrives tagged USER_ME_ACCOUNT_BALANCE.
        this.loadingBalance = true;
        showBalanceLoading(this.loadingBalance);
        AppClient.getInstance(this.activity).get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null, new SynchronousResponseHandler(this.activity, this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));
    }

    private void showBalanceLoading(boolean isShowProgress) {
        if (this.activity != null) {
            // Drawing goes through runOnUiThread. With no activity attached, nothing is drawn.
            this.activity.runOnUiThread(new BalanceViewUpdater(this, isShowProgress));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("balance", this.balance);
        // Lets onCreateView resend a balance request that had not replied before recreation.
        outState.putBoolean("isLoad", this.loadingBalance);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        super.onSuccess(content, endpoint);
        switch (endpoint) {
            case USER_ME_ACCOUNT_BALANCE:
                this.loadingBalance = false;
                // The parsed balance is also stored on the application. If it is null, the view
                // shows the failure text and sending stays blocked by validateInput.
                this.balance = Balance.parse(content);
                JuziApplication.getInstance().setBalance(this.balance);
                showBalanceLoading(this.loadingBalance);
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        super.onFailure(content, endpoint);
        switch (endpoint) {
            case USER_ME_ACCOUNT_BALANCE:
                // balance is left unchanged, so a value loaded earlier is still shown.
                this.loadingBalance = false;
                showBalanceLoading(this.loadingBalance);
                return;
            default:
                return;
        }
    }

    /**
     * Called by HongbaoSendCallback on success. It builds a local outgoing message with the
     * request's messageId and the hongbao's content, links the hongbao to it with setMsgId, and
     * stamps the current time. It saves both in one database call, sets the refresh flag, then
     * leaves the screen.
     */
    void saveSentHongbao(HongbaoRes hongbaoRes, String messageid) {
        String recipientId = String.valueOf(this.recipient.getUserId());
        JuziMessage envelopeMsg = JuziMessage.createSingleSenderMsg(messageid, 2, recipientId, JuziMessage.getMyId(), recipientId, hongbaoRes.getContent(), JuziMessage.MessageSource.local, JuziConversation.TYPE_CONTACT_RECORD);
        envelopeMsg.setBasic(this.recipient);
        hongbaoRes.setMsgId(messageid);
        hongbaoRes.setUpdateTime(DateUtil.formatNow());
        JuziSqliteManager.initDefaultDbName().updateMessageWithExtra(envelopeMsg, hongbaoRes);
        JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
        onSendSuccess();
    }

    private void onSendSuccess() {
        goBack();
        ToastUtil.showToast("留言红包发送成功");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of either field, keeping the send button in step with the text.
        updateSendEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matches the hash of the cash field's text, so only edits that change the amount are
        // limited here.
        if (s.hashCode() == this.cashEdit.getEditableText().hashCode()) {
            AppManager.log('i', this.tag, "金额输入框文字变化");
            // The field is reset only when ToastUtil.limitLength returns different text. The
            // cursor then moves to the end of the new text.
            String text = ToastUtil.limitLength(s.toString(), 2);
            if (!text.equals(s.toString())) {
                this.cashEdit.setText(text);
                this.cashEdit.setSelection(text.length());
            }
        }
    }

    private void updateSendEnabled() {
        String cashInput = this.cashEdit.getEditableText().toString();
        // Only blankness is checked here; the amount's value and range are checked later by
        // validateInput.
        if (ToastUtil.isBlank(this.msgEdit.getEditableText().toString()) || ToastUtil.isBlank(cashInput)) {
            this.sendButton.setEnabled(false);
        } else {
            this.sendButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewEnvelopeSend);
    }
}
