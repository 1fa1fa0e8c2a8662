/*
 * Settings hub that routes each row tap in onClick by view id: it opens other screens, shares
 * through UMShare, checks for updates, uploads logs, fetches the invitation code and logs out. The
 * two log-upload rows are shown or hidden on every onResume from the "isOpenLogUpload" preference.
 * The logout row shows a confirm dialog tagged ACTION_LOGOUT, and onItemChanged then posts to
 * "securities/logout" with SettingsRequestCallback. logoutAndRestart clears the account and
 * restarts at LoadingActivity. The invitation-code reply is handled in onSuccess, and
 * onActivityResult hands share-login results to the SSO handler of socialService.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.hx.activity.LoginActivity;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.umlogin.UMShare;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.LogCatUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.InviteCodeDialog;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

public class MoreSettingsActivity extends BaseActivity {

    public static final String TAG = "MoreSettingsActivity";

    /**
     * Action ids given to the dialogs and received back in onItemChanged; only ACTION_LOGOUT
     * triggers work there.
     */
    public static final int ACTION_LOGOUT = 1;
    public static final int ACTION_INVITE_CODE = 2;

    private View uploadCallLogView,changePasswordView;
    private View faqView, checkUpdateView, aboutView, blackListView;
    View uploadLogView;
    private ViewGroup remindView, shareFriendView;

    /**
     * Null until the share row is tapped; onActivityResult skips SSO handling while it is null.
     */
    private UMSocialService socialService;
    private UMShare shareHelper;

    /**
     * Shared by both upload rows, so a tap on either row within uploadClickIntervalMillis of the
     * last accepted tap on either row is ignored.
     */
    private long lastUploadClickTime;
    private long uploadClickIntervalMillis = 1000;

    private InviteCodeDialog inviteCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_setting);
        shareHelper = new UMShare(this, this, this);
        initUi();
    }

    @Override
    protected void onResume() {
        // Read on every resume so a change to the preference shows when the user returns here;
        // uploadLogView and uploadCallLogView must already have been found by initListeners, or
        // this dereferences null.
        boolean resultBoolean = PreferencesUtil.getInstance(this).getImDataPrefs()
                .getBoolean("isOpenLogUpload", false);
        if (resultBoolean) {
            uploadLogView.setVisibility(View.VISIBLE);
            uploadCallLogView.setVisibility(View.VISIBLE);
        } else {
            uploadLogView.setVisibility(View.GONE);
            uploadCallLogView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_me_remind:
                Intent intentRemind = new Intent(this, RemindSettingsActivity.class);
                startActivity(intentRemind);
                break;
            case R.id.layout_change_password:
                changePassword();
                break;
            case R.id.layout_more_black_list:
                startActivity(FragmentContainerActivity.createIntent(instance, PageType.BLACK_LIST, null));
                break;

            case R.id.layout_more_faq:
                Intent faqIntent = new Intent(this, FAQWebActivity.class);
                startActivity(faqIntent);
                break;
            case R.id.layout_me_share_friend:
                socialService = shareHelper.createDefaultService();
                shareHelper.openShare(socialService);
                break;

            case R.id.layout_me_invite_code:
                showCancelableLoading(false, "");
                // The handler is tagged with USERS_INVITATION_CODE_GET so that onSuccess can tell
                // this reply apart from other endpoints.
                ApiRequests.fetchInvitationCode(new SynchronousResponseHandler(this, this,
                        ApiEndpoint.USERS_INVITATION_CODE_GET));
                break;
            case R.id.layout_more_check_update:
                // 手动点击检查是否需要升级
                ToastUtil.showCheckingUpdate(this);
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.layout_more_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.layout_more_upload_call_log:
                // 上传日志
                long uploadCallTime = System.currentTimeMillis();
                // The test is strictly greater than the interval: with the last accepted tap at
                // 5000 ms, a tap at 6000 is ignored (difference 1000) and a tap at 6001 runs.
                // Unlike the app-log row, a rejected tap here is logged as a warning.
                if (uploadCallTime - lastUploadClickTime > uploadClickIntervalMillis) {
                    // 手动点击上传
                    lastUploadClickTime = uploadCallTime;
                    CallManager.getInstance().getCallController().uploadCallLog();
                } else {
                    AppManager.log('w', TAG, "重复点击上传日志");
                }
                break;
            case R.id.layout_more_upload_log:
                // 上传日志
                long uploadTime = System.currentTimeMillis();
                if (uploadTime - lastUploadClickTime > uploadClickIntervalMillis) {
                    // 手动点击上传
                    lastUploadClickTime = System.currentTimeMillis();
                    // The row is disabled before the upload starts; logcat is stopped and started
                    // again before cleanAndUpload, whose result goes to LogUploadListener. A
                    // rejected repeat tap on this row does nothing at all.
                    uploadLogView.setEnabled(false);
                    LogUtil.d("LogCatUtil", "手动点击上传");
                    LogCatUtil.stopLogcat(true);
                    LogCatUtil.startLogcat(true);
                    LogUtil.d("LogCatUtil", "手动点击上传后重定向---MoreSettingActivity");
                    LogCatUtil.cleanAndUpload(new LogUploadListener(this));
                    showLoading();
                }
                break;

            case R.id.layout_more_user_help:
                startActivity(new Intent(this, LoginActivity.class));
                break;

            case R.id.layout_more_logout:
                // Nothing is sent here; the logout request itself goes out from onItemChanged when
                // it receives ACTION_LOGOUT.
                showConfirmDialog(ACTION_LOGOUT, "提示", "您确定要注销登录吗?", "确定", "取消");
                break;

            default:
                break;
        }
    }
    
    /**
     * Only phone accounts open ChangePwdActivity. QQ, Weibo and WeChat accounts get a toast that
     * names the login type and says no password is needed, and any other type leaves the name
     * blank in that toast.
     */
    private void changePassword(){
        String loginType = "";
        switch (AccountUtil.getLoginType(this)) {
            case PHONE_COUNT:
                startActivity(new Intent(this, ChangePwdActivity.class));
                return;
            case QQ_COUNT:
                loginType = "QQ";
                break;
            case WEIBO_COUNT:
                loginType = "微博";
                break;
            case WX_COUNT:
                loginType = "微信";
                break;
            default:
                break;
        }
        ToastUtil.show(String.format("%s登录无需设置密码", loginType));
    }
    private void logout() {
        // The reply goes to SettingsRequestCallback; the local account is not cleared here but in
        // logoutAndRestart.
        AppClient.getInstance(this).post("securities/logout", null,
                new SettingsRequestCallback(this, this, this));
    }

    /**
     * Clears the local account, finishes the activities tracked by AppManager and then starts
     * LoadingActivity from this context.
     */
    final void logoutAndRestart() {
        AccountUtil.logout();
        Intent intent = new Intent(this, LoadingActivity.class);
        AppManager.getInstance().finishAllActivities();
        this.startActivity(intent);
    }

    @Override
    public void onItemChanged(int action) {
        // Only ACTION_LOGOUT is handled here: it shows a loading view and sends the logout
        // request. Every action, including ACTION_INVITE_CODE, is still passed to the superclass.
        switch (action) {
            case ACTION_LOGOUT:
                showLoading("正在退出");
                logout();
                break;

            default:
                break;
        }
        super.onItemChanged(action);
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.meOtherSetting);
    }

    @Override
    protected void initListeners() {
        // Every click listener is attached here, and onResume and onClick use these views, so this
        // must run before them.
        faqView = findViewById(R.id.layout_more_faq);
        checkUpdateView = findViewById(R.id.layout_more_check_update);
        aboutView = findViewById(R.id.layout_more_about);
        uploadLogView = findViewById(R.id.layout_more_upload_log);
        uploadCallLogView = findViewById(R.id.layout_more_upload_call_log);
        changePasswordView = findViewById(R.id.layout_change_password);
        blackListView = findViewById(R.id.layout_more_black_list);

        remindView = (ViewGroup) findViewById(R.id.layout_me_remind);
        shareFriendView = (ViewGroup) findViewById(R.id.layout_me_share_friend);

        ViewGroup inviteCodeView = (ViewGroup) findViewById(R.id.layout_me_invite_code);
        inviteCodeView.setOnClickListener(this);
        remindView.setOnClickListener(this);

        faqView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        uploadLogView.setOnClickListener(this);
        uploadCallLogView.setOnClickListener(this);
        findViewById(R.id.layout_more_logout).setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        blackListView.setOnClickListener(this);

        findViewById(R.id.layout_more_user_help).setOnClickListener(this);
        shareFriendView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewMoreSettings);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppManager.log('i', TAG, "onActivityResult");

        // getSsoHandler picks the handler registered for this request code; results for other
        // request codes find none and are ignored.
        UMSsoHandler ssoHandler = socialService == null ? null
                : socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onSuccess(String result, ApiEndpoint endpoint) {
        // super.onSuccess runs first for every endpoint; only USERS_INVITATION_CODE_GET is handled
        // further.
        super.onSuccess(result, endpoint);
        switch (endpoint) {
            case USERS_INVITATION_CODE_GET:
                ResponseResult rr = ResponseResult.parse(result);
                // A code is shown in an alert tagged ACTION_INVITE_CODE; an unparsable reply or an
                // empty code opens InviteCodeDialog instead.
                if (rr != null && !TextUtils.isEmpty(rr.getInvitationCode())) {
                    showInviteCode(rr.getInvitationCode());
                } else {
                    showInviteCodeDialog();
                }
                break;
            default:
                break;
        }

    }

    private void showInviteCodeDialog() {
        // The dialog is built and inflated once and then reused; show is skipped while it is
        // already visible, so repeated replies never open it twice.
        if (inviteCodeDialog == null) {
            inviteCodeDialog = new InviteCodeDialog(this, this);
            inviteCodeDialog.inflateContent(R.layout.layout_invite_code);
        }
        if (!inviteCodeDialog.isShowing()) {
            inviteCodeDialog.show();
        }
    }

    private void showInviteCode(String inviteCode) {
        showAlertDialog(ACTION_INVITE_CODE, null, String.format("邀请码：%s", inviteCode), "确定");
    }

}
