/*
 * Lets a user withdraw earnings to an Alipay account. It shows the Balance passed in the intent,
 * fetches the allowed amounts from the server, lets the user pick one from a list dialog, and
 * posts the chosen config id with the account and name. Both requests go through AppClient with a
 * SynchronousResponseHandler, and their results come back to onSuccess and onFailure keyed by
 * ApiEndpoint. The loading flag and updateLoadingState keep the amount row in step with the config
 * request. When balance checking is on, the amount is deducted from CallBalanceTracker before
 * posting, and the balance is requested again after either result; confirming the result dialog
 * closes the page.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.ExchangeConfig;
import com.drasatia.talk.entity.ExchangeConfigs;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountExchange extends BaseActivity {

    private TextView balanceView;
    private EditText accountInput;
    private EditText nameInput;
    private ViewGroup loadingView;
    private TextView moneyView;
    private ViewGroup areaView;
    private TextView descView;
    private Button submitButton;

    /**
     * True while the config request is in flight; it blocks the amount picker and shows the
     * loading row.
     */
    private boolean loading;
    private Balance balance;
    private List<ExchangeConfig> exchangeConfigs;
    /**
     * Picker labels built from exchangeConfigs in the same order, so a picked index maps straight
     * back to its config.
     */
    private String[] amountItems;
    /**
     * Day count placed into the result message; it defaults to "2" when the preferences hold no
     * value.
     */
    private String exchangeDays;
    /**
     * Null until an amount is picked; submitting is refused while it is null.
     */
    private ExchangeConfig selectedConfig;
    private String alipayAccount;
    private String alipayName;

    /**
     * These ids come back through onRangeChanged and onItemChanged to tell the amount picker from
     * the message dialog.
     */
    private static final int DIALOG_PICK_AMOUNT = 0;
    private static final int DIALOG_MESSAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_exchange);
        initUi();
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.account_exchange_record, menu);
         return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, the record item opens AccountExchangeRecord, and every other item
        // goes to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            case R.id.account_exchange_record:
                startActivity(new Intent(this, AccountExchangeRecord.class));
                handled = true;
                break;


            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void initListeners() {
        balanceView = (TextView) findViewById(R.id.account_exchange_balance);
        accountInput = (EditText)findViewById(R.id.account_exchange_ali_input);
        nameInput = (EditText)findViewById(R.id.account_exchange_ali_name_input);
        loadingView = (ViewGroup) findViewById(R.id.account_exchange_loading);
        moneyView = (TextView) findViewById(R.id.account_exchange_money);
        areaView = (ViewGroup) findViewById(R.id.account_exchange_area);
        descView = (TextView) findViewById(R.id.account_exchange_desc);
        submitButton = (Button) findViewById(R.id.account_exchange_btn);

        // The description comes from preferences and falls back to the bundled tips string when
        // none is stored.
        descView.setText(PreferencesUtil.getInstance().getImDataPrefs().getString("balanceExchangeDesc", getString(R.string.accountExchangeTips)));
    }

    @Override
    protected void initData() {
        try {
            // Any gender other than GENDER_FEMAL, or an exception while reading it, closes the
            // page before anything else is set up.
            if(JuziApplication.getGender() != UserBasic.GENDER_FEMAL) {
                ToastUtil.showToast("\u975e\u6cd5\u8fdb\u5165\u8be5\u9875\u9762!");
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The caller must pass a Serializable Balance under "balance"; with no extras or a null
        // balance, the page shows a toast and finishes.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            ToastUtil.showToast("\u53c2\u6570\u9519\u8bef");
            finish();
            return;

        } else {
            balance = (Balance)extras.getSerializable("balance");
            if (balance == null) {
                ToastUtil.showToast("\u83b7\u53d6\u6536\u5165\u5931\u8d25");
                finish();
                return;
            } else {
                // Needs initListeners to have run first, because balanceView is found there.
                balanceView.setText(balance.getBalanceFormat()+"\u5143");
            }
        }

        // Listeners are attached only after all checks pass, so a page that is finishing has no
        // click handlers.
        areaView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 获取收入兑换时间
        SharedPreferences prefs = PreferencesUtil.getInstance().getImDataPrefs();
        exchangeDays = prefs.getString("balanceExchangeDays", "2");

        // 获取可以兑换的金额
        loadExchangeConfigs();
        // Called after loadExchangeConfigs has set loading to true, so the loading row shows at
        // once.
        updateLoadingState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_exchange_area:
                // The picker waits while a fetch is pending, and re-sends the request when no list
                // was ever parsed. It refuses an empty list and otherwise shows the labels.
                if (loading) {
                    ToastUtil.showToast("\u6b63\u5728\u52a0\u8f7d\u53d6\u73b0\u91d1\u989d\u914d\u7f6e\uff0c\u8bf7\u7a0d\u540e");
                    return;
                }

                if (exchangeConfigs == null) {
                    loadExchangeConfigs();
                    return;

                } else if (exchangeConfigs.size() == 0) {
                    ToastUtil.showToast("\u6682\u65e0\u53ef\u53d6\u4f59\u989d");
                    return;
                }

                showListDialog(DIALOG_PICK_AMOUNT, "\u9009\u62e9\u53d6\u73b0\u91d1\u989d", amountItems, true);
                break;
            case R.id.account_exchange_btn:
                // 校验支付宝账号
                if(accountInput.getEditableText() != null && accountInput.getEditableText().toString().length() > 0){
                	alipayAccount = accountInput.getEditableText().toString();
                } else {
                    ToastUtil.showToast("\u8bf7\u8f93\u5165\u652f\u4ed8\u5b9d\u8d26\u53f7");
                    return;
                }
                // 校验姓名
                if(nameInput.getEditableText() != null && nameInput.getEditableText().toString().length() > 0){
                	alipayName = nameInput.getEditableText().toString();
                } else {
                    ToastUtil.showToast("\u8bf7\u8f93\u5165\u59d3\u540d");
                    return;
                }

                if (selectedConfig == null) {
                    ToastUtil.showToast("\u8bf7\u9009\u62e9\u63d0\u73b0\u91d1\u989d");
                    return;
                }

                double exchangeAmount = selectedConfig.getAmount();
                if (ToastUtil.isBalanceCheckEnabled()) {
                    // 判断余额是否足够
                    if (exchangeAmount > CallBalanceTracker.getInstance().getRemainingBalance()) {
                        ToastUtil.showToast("\u8d26\u6237\u53ef\u7528\u4f59\u989d\u4e0d\u591f\u5566");
                        return;
                    } else {
                        CallBalanceTracker.getInstance().deductCost(exchangeAmount);
                    }
                }

                // The button stays disabled until onSuccess or onFailure for this endpoint
                // re-enables it, which blocks a second submit while one is pending.
                submitButton.setEnabled(false);
                showCancelableLoading(false, null);
                submitExchange();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endPoint) {
        super.onSuccess(content, endPoint);

        // Only the two endpoints of this page are handled here; anything else is left to the
        // superclass call above.
        switch (endPoint) {
            case USER_ME_ACCOUNT_EXCHANGE:
                showExchangeResult(content);
                break;

            case SYSTEM_EXCHANGE_CONFIGS:
                // loading is cleared before parsing. If parse returns null, exchangeConfigs keeps
                // its previous value, and while that is null, tapping the amount row sends the
                // request again.
                loading = false;
                ExchangeConfigs configs = ExchangeConfigs.parse(content);
                if (configs != null) {
                    exchangeConfigs = configs.getConfigs();
                    buildAmountItems();
                }
                updateLoadingState();
                break;
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint endPoint) {
        super.onFailure(content, endPoint);

        switch (endPoint) {

            case USER_ME_ACCOUNT_EXCHANGE:
                // The server's err_msg is shown only when the response parses and the message is
                // non-empty; otherwise the failure produces no dialog.
                submitButton.setEnabled(true);
                if (ToastUtil.isBalanceCheckEnabled()) {
                    // Requests the balance again after the local deduction made in onClick.
                    CallBalanceTracker.getInstance().requestBalance(true);
                }

                ResponseResult result = ResponseResult.parse(content);
                if (result != null && !ToastUtil.isEmpty(result.getErr_msg())) {
                    showAlertDialog(DIALOG_MESSAGE, "\u63d0\u793a", result.getErr_msg(), "\u786e\u5b9a");
                }

                break;

            case SYSTEM_EXCHANGE_CONFIGS:
                loading = false;
                updateLoadingState();
                ToastUtil.showToast("\u83b7\u53d6\u914d\u7f6e\u91d1\u989d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
               break;
        }
    }

    /**
     * Always requests the balance again, passing the current balance-check setting. The amount in
     * the message is the server's "exchanged" value when present; otherwise, or on any parse
     * error, it is the label that onRangeChanged put in moneyView.
     */
    private void showExchangeResult(String result) {
        if (ToastUtil.isBalanceCheckEnabled()) {
            CallBalanceTracker.getInstance().requestBalance(true);
        } else {
            CallBalanceTracker.getInstance().requestBalance(false);
        }
        submitButton.setEnabled(true);

        String message = null;
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("exchanged")) {
                AppManager.log('d', tag, "\u4f7f\u7528\u63a5\u53e3\u8fd4\u56de\u6570\u636e");
                message = formatToastMessage(String.valueOf(obj.getDouble("exchanged")), exchangeDays);
            } else {
                message = formatToastMessage(String.valueOf(moneyView.getText().toString()), exchangeDays);
            }
        } catch (JSONException e) {
            message = formatToastMessage(String.valueOf(moneyView.getText().toString()), exchangeDays);
            e.printStackTrace();
        } catch (Exception e) {
            message = formatToastMessage(String.valueOf(moneyView.getText().toString()), exchangeDays);
            e.printStackTrace();
        }

        showAlertDialog(DIALOG_MESSAGE, "\u63d0\u793a", message, "\u786e\u5b9a");
    }

    /**
     * R.string.toastGetCash must accept two string arguments, in the order money then days.
     */
    private String formatToastMessage(String money, String days) {
        return String.format(getString(R.string.toastGetCash), money, days);
    }

    @Override
    public void onItemChanged(int index) {
        // Confirming the message dialog, after either success or a server error, leaves the page;
        // the superclass still receives every index afterwards.
        switch (index) {
            case DIALOG_MESSAGE:
                onBackPressed();
                break;
        }
        super.onItemChanged(index);
    }

    /** 加载可提现的具体金额配置 */
    private void loadExchangeConfigs() {
        // Set before the request, so the picker guard and updateLoadingState treat the fetch as
        // pending until a callback clears the flag.
        loading = true;

        AppClient.getInstance(this).get(ApiEndpoint.SYSTEM_EXCHANGE_CONFIGS.getPath(), null,
                new SynchronousResponseHandler(this, this, ApiEndpoint.SYSTEM_EXCHANGE_CONFIGS));
    }

    /** 提交兑换 */
    private void submitExchange() {
        // Called only from onClick, after selectedConfig, alipayAccount and alipayName have all
        // been set.
        RequestParams params = new RequestParams();
        params.put("exchangeConfigId", selectedConfig.getExchangeConfigId());
        params.put("alipayAccount", alipayAccount);
        params.put("alipayName", alipayName);

        AppClient.getInstance(this).post(ApiEndpoint.USER_ME_ACCOUNT_EXCHANGE.getPath(), params,
                new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_EXCHANGE));
    }

    private void updateLoadingState() {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setText(getString(R.string.accountExchangeMoney));
        }
    }

    /**
     * Makes one label per config: the amount with a unit suffix, plus the factorage content in
     * parentheses when it is non-empty. For example, amount 100.0 with empty factorage gives
     * "100.0" followed by the suffix. An exception part-way leaves the later entries null.
     */
    private void buildAmountItems() {
        if (exchangeConfigs != null) {
            int len = exchangeConfigs.size();
            amountItems = new String[len];

            try {
                for (int i = 0; i < len; i++) {
                    ExchangeConfig config = exchangeConfigs.get(i);
                    String item = "";
                    if (TextUtils.isEmpty(config.getFactorageContent())) {
                        item = String.format("%s\u5143", config.getAmount());
                   } else {
                        item = String.format("%s\u5143\uff08%s\uff09", config.getAmount(), config.getFactorageContent());
                   }
                    amountItems[i] = item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRangeChanged(int id, int item) {
        // item is the index picked in the amount dialog and indexes exchangeConfigs directly. A
        // bad index or a null list is caught, leaving the previous selection in place.
        switch(id) {
            case DIALOG_PICK_AMOUNT:
                try {
                    selectedConfig = exchangeConfigs.get(item);
                    String amount = selectedConfig.getAmount() + "";
                    String money = String.format("%s\u5143", amount);
                    moneyView.setText(money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    
    @Override
    protected String getPageName() {
    	return JuziApplication.mContext.getString(R.string.viewAccountExchange);
    }
}
