/*
 * Lets the user pick a per-minute call charge from server-provided options. initData sets the
 * title by gender and closes the page for any other value; it then shows the current rate from the
 * cached user info and starts fetching the option list. The response fills chargeConfigs and the
 * parallel label array chargeRateNames. A pick in the list dialog arrives at onRangeChanged as an
 * index into chargeConfigs. The save button posts the chosen config id only when its amount
 * differs from the current rate, and a successful save updates the cached user and closes the
 * screen.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.ChargeConfig;
import com.drasatia.talk.entity.ChargeConfigs;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SetChargeRate extends BaseActivity {

    /**
     * Dialog id passed to showListDialog and matched in onRangeChanged, so that this list's
     * selections can be told apart.
     */
    private static final int DIALOG_CHARGE_RATE = 0;

    private ViewGroup     loadingArea;
    private TextView      moneyText;
    private TextView      descText;
    private ViewGroup     rateArea;
    private Button        saveButton;

    private String[]      chargeRateNames;
    /**
     * Null until a config response parses. It stays null after a failed or unparsable fetch, which
     * makes a tap on the rate area retry the request.
     */
    private List<ChargeConfig> chargeConfigs;

    /**
     * The option chosen in the dialog. While it is null, the save button just closes the page.
     */
    private ChargeConfig selectedConfig;
    private double        currentRate;

    /**
     * True from requestChargeConfigs until a callback for the config endpoint arrives. It drives
     * the spinner and blocks opening the dialog.
     */
    private boolean      loadingConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_charge_rate);
        initUi();
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initListeners() {
        loadingArea = (ViewGroup) findViewById(R.id.set_charge_rate_loading);
        moneyText = (TextView) findViewById(R.id.set_charge_rate_money);
        descText = (TextView) findViewById(R.id.set_charge_rate_desc);
        rateArea = (ViewGroup) findViewById(R.id.set_charge_rate_area);
        saveButton = (Button) findViewById(R.id.set_charge_rate_btn);
        // Uses the description stored in prefs, falling back to the built-in hint when none is
        // stored.
        descText.setText(PreferencesUtil.getInstance().getImDataPrefs()
                .getString("callChargeSettingDesc", getString(R.string.setChargeRateHint)));
    }

    @Override
    protected void initData() {

        // Any failure while reading the gender or the cached user's rate closes the page, and the
        // click listeners and the config request below never start.
        try {
            switch (JuziApplication.getGender()) {
            case UserBasic.GENDER_MALE:
                actionBar.setTitle(R.string.setChargeRateTitleMale);
                break;
            case UserBasic.GENDER_FEMAL:
                actionBar.setTitle(R.string.setChargeRateTitleFemale);
                break;
            // Neither gender constant matches, so the page is not meant for this user and closes
            // right away.
            default: {
                ToastUtil.show("非法进入该页面！");
                finish();
                return;
            }
            }

            currentRate = JuziApplication.getUserInfo().getUser().getUserBasic().getChargeRate();
            showRate(currentRate);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        rateArea.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        requestChargeConfigs();
        // Called after the request starts so the spinner shows while loadingConfigs is true.
        updateLoadingState();
    }

    private void requestChargeConfigs() {
        loadingConfigs = true;
        AppClient.getInstance(this).
                get(ApiEndpoint.USER_ME_ACCOUNT_CHARGE_CONFIGS.getPath(),
                        null,
                        new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_CHARGE_CONFIGS));
    }

    private void saveChargeRate() {
        showCancelableLoading(false, null);

        RequestParams params = new RequestParams();
        // Only the chosen config's id is sent, not its amount.
        params.put("adminChargeRateConfigId", selectedConfig.getChargeConfigId());
        AppClient.getInstance(this).
                post(ApiEndpoint.USER_ME_ACCOUNT_CHARGE_SETTING.getPath(),
                        params,
                        new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_CHARGE_SETTING));
    }

    /**
     * Zero or negative means free. Otherwise the double is printed as is, so 0.5 shows "0.5元/分钟"
     * and 1 shows "1.0元/分钟".
     */
    private void showRate(double rate) {
        if (rate <= 0) {
            moneyText.setText("免费");
        } else {
            moneyText.setText(rate + "元/分钟");
        }
    }

    /**
     * Builds the labels index for index with chargeConfigs, so the index selected in the dialog
     * maps straight back to a config in onRangeChanged. An amount of 2.0 yields "2.0元/分钟" and 0
     * yields "免费"; an empty list gives an empty array.
     */
    private void buildRateNames() {
        if (chargeConfigs == null) {
            return;
        }

        int rateLen = chargeConfigs.size();
        chargeRateNames = new String[rateLen];
        try {
            double value = 0;
            for (int i = 0; i < rateLen; i++) {
                value = chargeConfigs.get(i).getAmount();
                String rate = String.format("%s元/分钟", value + "");
                if (value > 0) {
                    chargeRateNames[i] = rate;
                } else {
                    chargeRateNames[i] = "免费";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.set_charge_rate_area:
            // Four outcomes: still loading, never loaded (retry), loaded but empty, or show the
            // choices.
            if (loadingConfigs) {
                ToastUtil.show("正在加载通话资费配置，请稍后");
            } else if (chargeConfigs == null) {
                requestChargeConfigs();
            } else if (chargeConfigs.size() == 0) {
                ToastUtil.show("暂无可用资费设置");
            } else {
                showListDialog(DIALOG_CHARGE_RATE, "设置通话资费", chargeRateNames, true);
            }
            break;
        case R.id.set_charge_rate_btn:
            if (selectedConfig != null) {
                // Exact double comparison: picking the option equal to the current rate saves
                // nothing and just closes the page.
                if (selectedConfig.getAmount() == currentRate) {
                    onBackPressed();
                } else {
                    saveChargeRate();
                }
            } else {
                onBackPressed();
            }

            break;
        default:
            break;
        }
    }

    private void updateLoadingState() {
        if (loadingConfigs) {
            loadingArea.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.GONE);
        } else {
            loadingArea.setVisibility(View.GONE);
            moneyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRangeChanged(int id, int value) {
        switch (id) {
        case DIALOG_CHARGE_RATE:
            try {
                // value indexes chargeConfigs because chargeRateNames was built in the same order.
                // An out-of-range index is caught and ignored, which leaves the previous selection
                // in place.
                selectedConfig = chargeConfigs.get(value);
                showRate(selectedConfig.getAmount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onSuccess(String response, ApiEndpoint url) {
        super.onSuccess(response, url);
        switch (url) {
        case USER_ME_ACCOUNT_CHARGE_SETTING:
            ToastUtil.show("通话资费设置成功");
            // 执行本地资料保存
            saveRateToUser();

            // The page may already be closing by the time the response arrives; Back is pressed
            // only if it is not.
            if (this.isFinishing()) {
                AppManager.log('w', tag, "is finished");
                return;
            }

            onBackPressed();

            break;
        case USER_ME_ACCOUNT_CHARGE_CONFIGS:
            ChargeConfigs dao = ChargeConfigs.parse(response);
            // Loading ends even when parsing fails, so the spinner goes away. chargeConfigs then
            // stays null and the next tap retries.
            loadingConfigs = false;
            if (dao != null) {
                chargeConfigs = dao.getConfigs();
                buildRateNames();
            }

            updateLoadingState();
            break;

        default:
            break;
        }
    }

    @Override
    public void onFailure(String response, ApiEndpoint url) {
        super.onFailure(response, url);
        switch (url) {
        // Only the config fetch has failure handling in this method.
        case USER_ME_ACCOUNT_CHARGE_CONFIGS:
            loadingConfigs = false;
            updateLoadingState();
            ToastUtil.show("获取通话资费配置失败，请重试");
            break;
        default:
            break;
        }
    }

    /**
     * Writes the new rate into the cached user info so that later reads of the user's charge rate
     * see it. It is skipped when nothing was selected, and errors are only printed.
     */
    private void saveRateToUser() {
        if (selectedConfig != null) {
            try {
                SelfUserInfo user = JuziApplication.getUserInfo();
                UserBasic ub = user.getUser().getUserBasic();
                ub.setChargeRate(selectedConfig.getAmount());
                user.getUser().setUserBasic(ub);
                JuziApplication.setUserInfo(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewSetChargeRate);
    }
}
