/*
 * Form for sending a random red envelope into a chat room: the user enters a total amount and a
 * count. The room info and a message string arrive as intent extras written by createIntent and
 * read by readExtras, and the amount and count limits come from IM preferences. The account
 * balance is loaded when the page starts, and the send button first runs validateInput, then
 * sendEnvelope. sendEnvelope posts the request with a freshly generated message id and passes that
 * id to EnvelopeSendCallback. saveEnvelopeMessage takes a server envelope id and that message id,
 * stores the sent envelope as a local group message, and closes the page.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.model.EnvelopeStatus;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DecimalMath;
import com.drasatia.talk.util.NumberFormatter;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

public class ChatRoomEnvelopeSendActivity extends BaseActivity {

    private static final int requestCode = 1;
    private String message;
    private Bundle extras;
    private EditText countEdit;
    EditText moneyEdit;
    TextView balanceText;
    TextView moneyShow;
    Button sendButton;
    /**
     * True from loadBalance until the balance reply arrives, and passed to EnvelopeBalanceUpdater
     * to show or hide the loading state.
     */
    private boolean loadingBalance;
    /**
     * Null until the balance reply is parsed; validateInput refuses to send while it is null.
     */
    Balance balance;
    DecimalFormat format;

    /**
     * These limits are filled by readExtras from preferences and read only by validateInput.
     */
    private double maxCash;
    private double minSingleCash;
    private double maxSingleCash;
    private int maxCount;
    private ChatRoomBasicInfoRes roomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_envelope_send);

        // Runs before initUi, so the limits are set before any send can be validated.
        readExtras();

        initUi();
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("随机红包");
        toolbar.setBackgroundColor(getResources().getColor(R.color.title_envelope_send_bkg));
        toolbar.setTitleTextColor(getResources().getColor(R.color.title_envelope_send_text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initListeners() {
        // Two-decimal pattern; for example, 3.5 formats as "3.50".
        format = new DecimalFormat("0.00");
        countEdit = (EditText) findViewById(R.id.edt_chat_room_envelope_count);
        moneyEdit = (EditText) findViewById(R.id.edt_chat_room_envelope_money);
        balanceText = (TextView) findViewById(R.id.tv_chat_room_envelope_cash_hint);
        moneyShow = (TextView) findViewById(R.id.tv_chat_room_envelope_money_show);
        sendButton = (Button) findViewById(R.id.btn_chat_room_envelope_send);
        sendButton.setOnClickListener(ChatRoomEnvelopeSendActivity.this);
        // Shows "0.00" before any amount is typed; the watcher added below receives the activity.
        moneyShow.setText(String.format(getString(R.string.chatRoomEnvelopeMoneyShow), "0.00"));
        moneyEdit.addTextChangedListener(new EnvelopeAmountWatcher(this));
    }

    @Override
    protected void initData() {
        loadBalance();
    }

    private boolean validateInput() {
        String cash = moneyEdit.getEditableText().toString();
        String count = countEdit.getEditableText().toString();

        // Checks run in a fixed order. The first failure shows its toast and falls through to
        // return false, and only when every check passes does it return true.
        if (TextUtils.isEmpty(cash)) {
            ToastUtil.showToast("红包金额不能为空");
        } else if (TextUtils.isEmpty(count)) {
            ToastUtil.showToast("红包个数不能为空");
        } else {
            double cashInt;
            try {
                cashInt = Double.valueOf(cash);
            } catch (NumberFormatException e) {
                // Text such as "." counts as 0, so the minimum-amount check fails.
                cashInt = 0d;
            }
            int countInt = Integer.valueOf(count);
            // During a call, the amount must also fit within CallBalanceTracker's remaining
            // balance.
            if (ToastUtil.isInCall() && cashInt > CallBalanceTracker.getInstance().getRemainingBalance()) {
                ToastUtil.showToast("账户可用余额不够啦");
            } else if (cashInt > maxCash) {
                ToastUtil.showToast(String.format(getString(R.string.envelopeMaxCash), NumberFormatter.getInstance().formatAmount(maxCash)));
            } else if (countInt <= 0) {
                ToastUtil.showToast(String.format(getString(R.string.envelopeMinCount), 1));
            } else if (countInt > maxCount) {
                ToastUtil.showToast(String.format(getString(R.string.envelopeMaxCount), maxCount));
            } else if (DecimalMath.divide2(cashInt, countInt) > maxSingleCash) {
                ToastUtil.showToast(String.format(getString(R.string.envelopeMaxSingleCash), NumberFormatter.getInstance().formatAmount(maxSingleCash)));
            } else if (DecimalMath.divide2(cashInt, countInt) < minSingleCash) {
                ToastUtil.showToast(String.format(getString(R.string.envelopeMinSingleCash), NumberFormatter.getInstance().formatAmount(minSingleCash)));
            } else if (balance == null || cashInt > balance.getBalance()) {
                ToastUtil.showToast(getString(R.string.envelopeCashError));
            } else {
                return true;
            }
        }
        return false;
    }

    private void sendEnvelope() {
        // The loading view and the disabled button keep a second tap from sending twice.
        showCancelableLoading(false, null);
        sendButton.setEnabled(false);
        // Re-reads the fields, which validateInput has just checked.
        double cash = Double.valueOf(moneyEdit.getEditableText().toString());
        int count = Integer.valueOf(countEdit.getText().toString());
        if (ToastUtil.isCallCharging()) {
            // During a charging call, the amount is deducted from the tracked call balance before
            // the request goes out.
            CallBalanceTracker.getInstance().deductCost(cash);
        }
        RequestParams params = new RequestParams();
        // The same id goes into the request and into the callback, so the locally saved message
        // matches the server's envelope.
        String messageId = ToastUtil.generateMessageId();
        params.put("chatRoomId", roomInfo.getChatRoomId());
        params.put("amount", cash);
        params.put("count", count);
        params.put("messageId", messageId);

        // The reply goes to EnvelopeSendCallback, not to this activity's onSuccess.
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.CHAT_ROOM_HONGBAO_SEND.getPath(),
                params, new SynchronousResponseHandler(this, new EnvelopeSendCallback(this, messageId), ApiEndpoint.HONGBAO_SEND));
    }

    void saveEnvelopeMessage(long envelopeId, String messageId) {
        // Builds the outgoing group message from the extras message, the current user id and the
        // room id.
        JuziMessage juziMessage = JuziMessage.createGroupSenderMsg(messageId, 2, this.message, JuziApplication.getUid() + "", roomInfo.getChatRoomId() + "", "红包",
                JuziMessage.MessageSource.local, JuziConversation.TYPE_CHAT_ROOM);

        ChatRoomHongbaoModel chatRoomHongbaoModel = new ChatRoomHongbaoModel();
        chatRoomHongbaoModel.setHongbaoId(envelopeId);
        chatRoomHongbaoModel.setMsgId(messageId);
        chatRoomHongbaoModel.setUserId(JuziApplication.getUid());
        chatRoomHongbaoModel.setStatus(EnvelopeStatus.SEND.getCode());
        chatRoomHongbaoModel.setIsClaim(false);
        // Amount and count are read again from the fields, so they must still hold the values that
        // were sent.
        chatRoomHongbaoModel.setAmount(Double.valueOf(moneyEdit.getText().toString()));
        chatRoomHongbaoModel.setCount(Integer.valueOf(countEdit.getText().toString()));

        JuziSqliteManager.initDefaultDbName().updateMessageWithExtra(juziMessage, chatRoomHongbaoModel);
        // Set after the write so screens that read the database know to reload.
        JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
        finish();
        ToastUtil.showToast("红包发送成功");
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewChatRoomEnvelopeSend);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_room_envelope_send:
                if (validateInput()) {
                    sendEnvelope();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        // Only the balance reply is handled here. It clears the loading flag and stores the
        // balance both on the page and app-wide.
        super.onSuccess(content, endpoint);
        switch (endpoint) {
            case USER_ME_ACCOUNT_BALANCE:
                loadingBalance = false;
                balance = Balance.parse(content);
                JuziApplication.getInstance().setBalance(balance);
                setLoading(loadingBalance);
                break;
        }
    }

    private void loadBalance() {
        loadingBalance = true;
        setLoading(loadingBalance);
        AppClient.getInstance(this).get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null,
                new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));
    }

    private void setLoading(boolean loading) {
        // Skipped once the page is finishing. Otherwise the view update is posted to the UI
        // thread, because this also runs from the response path.
        if (!isFinishing()) {
            runOnUiThread(new EnvelopeBalanceUpdater(this, loading));
        }
    }

    public void readExtras() {
        extras = getIntent().getExtras();
        // Without extras the page shows a toast and backs out.
        if (extras == null) {
            ToastUtil.showToast("用户信息为空");
            onBackPressed();
            return;
        }
        // The keys must match those written by createIntent.
        roomInfo = (ChatRoomBasicInfoRes) extras.getSerializable("mSerializable");

        message = extras.getString("mString");

        // Preference values are stored as floats and widened to double. The defaults are 0.01
        // minimum per envelope, 200 maximum per envelope, 10000 maximum total, and 50 envelopes at
        // most.
        minSingleCash = PreferencesUtil.getInstance().getImDataPrefs().getFloat("minEachChatRoomHongbaoAmount", 0.01f);
        maxCash = PreferencesUtil.getInstance().getImDataPrefs().getFloat("maxChatRoomHongbaoAmount", 10000);
        maxSingleCash = PreferencesUtil.getInstance().getImDataPrefs().getFloat("maxEachChatRoomHongbaoAmount", 200.00f);
        maxCount = PreferencesUtil.getInstance().getImDataPrefs().getInt("maxChatRoomHongbaoCount", 50);
    }

    /**
     * The extra keys here must match the ones readExtras reads.
     */
    public static Intent createIntent(Context context, ChatRoomBasicInfoRes chatRoomBasicInfoRes, String message) {
        Intent intent = new Intent(context, ChatRoomEnvelopeSendActivity.class);
        Bundle extra = new Bundle();
        extra.putSerializable("mSerializable", chatRoomBasicInfoRes);
        extra.putString("mString", message);
        intent.putExtras(extra);
        return intent;
    }

}
