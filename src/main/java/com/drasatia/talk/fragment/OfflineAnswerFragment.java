/*
 * Screen for offline answering settings. Each onCreateView requests OFFLINE_INFO, and onSuccess
 * fills in the bound phone, switch state, remaining time and contact count, and records whether a
 * phone is bound. Until that info has loaded, any click only requests it again. The switch and the
 * answer-phone row both go through ensurePhoneBound, which either passes or starts binding through
 * dialogs; the dialog listeners are separate classes that hold this fragment. Server results come
 * back through onSuccess and onFailure, keyed by ApiEndpoint.
 */
package com.drasatia.talk.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.entity.OfflineVoipFriendNumber;
import com.drasatia.talk.entity.VoipinfoParse;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineAnswerFragment extends BaseFragment {
	// voip status values sent by the server: 0 = switched on, 1 = switched off
	private final int STATUS_ON = 0;
	private final int STATUS_OFF = 1;
	/**
	 * Last loaded offline info. It stays null until the first OFFLINE_INFO success, and onClick
	 * uses it as its gate.
	 */
	private OfflineVoipFriendNumber voipInfo;

	private TextView vipHitText;
	private TextView phoneText;
	private TextView remainingTimeText;
	private TextView contactHintText;
	private TextView offlineContactNumberText;

	private CheckBox offlineSwitch;
	private ViewGroup answerPhoneLayout;
	private ViewGroup remainingTimeLayout;
	private ViewGroup offlineContactLayout;

	private View rootView;

	public OfflineAnswerFragment() {
	}

	@Override
	protected void configureActionBar(ActionBar actionBar) {
		super.configureActionBar(actionBar);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.OfflineAnswerTitle));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppManager.log('d', "className", activity.getLocalClassName());
		configureActionBar(getSupportActionBarSafe());

		// Reusing the view keeps the bindings made once. It is first detached from its old parent,
		// because Android rejects adding a view that already has one. The info is reloaded in both
		// cases.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_offline_answer, container, false);
			this.bindViews(rootView);
		} else {
			ViewParent parent = rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		loadOfflineInfo();
		return rootView;
	}

	private void bindViews(View view) {

		offlineSwitch = (CheckBox) view.findViewById(R.id.chk_offline_answer);
		answerPhoneLayout = (ViewGroup) view.findViewById(R.id.layout_answer_phone);
		remainingTimeLayout = (ViewGroup) view.findViewById(R.id.layout_remaining_time);
		offlineContactLayout = (ViewGroup) view.findViewById(R.id.layout_offline_contact);

		vipHitText = (TextView) view.findViewById(R.id.tv_vip_hit);
		phoneText = (TextView) view.findViewById(R.id.phone);
		remainingTimeText = (TextView) view.findViewById(R.id.time);
		contactHintText = (TextView) view.findViewById(R.id.tv_Vip_Contact_hint);
		offlineContactNumberText = (TextView) view.findViewById(R.id.offline_contact_number);

		answerPhoneLayout.setOnClickListener(this);
		remainingTimeLayout.setOnClickListener(this);
		offlineContactLayout.setOnClickListener(this);
		offlineSwitch.setOnClickListener(this);
		// The checkbox has two listeners. The change listener posts the new status, and onClick
		// runs after the toggle and handles the first-time prompt.
		offlineSwitch.setOnCheckedChangeListener(new OfflineSwitchListener(this));

	}

	
	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewOfflineAnswer);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return handleBack();
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private static final String CONFIG_NAME = "juzi_run_config";
	private static final String CONFIG_OFFLINE_FIRST = "isFirstOffline";

	@Override
	public void onClick(View v) {
		// When the switch is clicked, it has already toggled and OfflineSwitchListener has already
		// posted the status before this code runs, even if this branch only reloads.
		if (voipInfo == null) {
			loadOfflineInfo();
			return;
		}
		switch (v.getId()) {
		case R.id.chk_offline_answer:
			if (offlineSwitch.isChecked()) {

				SharedPreferences configPrefs = PreferencesUtil.getInstance(activity).getUserPrefs(CONFIG_NAME);
				boolean isFirst = configPrefs.getBoolean(CONFIG_OFFLINE_FIRST, true);
				if (!isFirst) {
					ensurePhoneBound();
					return;
				}
				// The flag is cleared before the dialog shows, so the copy-number prompt appears
				// only the first time the switch is turned on for this preferences file.
				PreferencesUtil.putBoolean(PreferencesUtil.getInstance(activity).getUserPrefs(CONFIG_NAME), CONFIG_OFFLINE_FIRST, false);

				final String phoneNumber = CallManager.getInstance().getPhoneNumber();
				final String text = String.format("为了知道是梨子好友打来的电话，请将号码“%s”保存到您的通讯录中", phoneNumber);
				AlertDialog alert = new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("复制号码", new CopyNumberClickListener(this, phoneNumber)).setNegativeButton("取消", new RetryCheckListener(this)).create();
				// The dialog can't be cancelled, so the user must choose copy or cancel. Both
				// buttons continue into ensurePhoneBound.
				alert.setCancelable(false);
				alert.show();
			}
			break;
		case R.id.layout_answer_phone:

			// Without a bound phone, this starts binding and the answer-phone page is not opened.
			if (!ensurePhoneBound()) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("phoneNumber", voipInfo.getPhoneNumber());
			navigator.onNavigate(PageType.OFFLINE, PageType.ANSWERPHONE,
					bundle);

			break;
		case R.id.layout_offline_contact:

			// The total friend count is passed as the limit for the add-contact page. Clicks on
			// the remaining-time row fall to default and do nothing.
			if (navigator != null) {
				Bundle bund = new Bundle();
				bund.putString("tip", "offlinecontact");
				bund.putInt("numLimit", voipInfo.getTotalFriendCount());
				navigator.onNavigate(PageType.OFFLINE, PageType.ADDOFFLINECONTACT, bund);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Set from the last OFFLINE_INFO response: true when that response carried a non-empty phone
	 * number.
	 */
	private boolean phoneBound;

	final boolean ensurePhoneBound() {
		if (phoneBound) {
			return true;
		}
		// When the login type equals InviteCount.PHONE_COUNT, a dialog asks whether to bind the
		// login phone; any other type goes straight to the binding page. In both cases false is
		// returned, because no phone is bound yet.
		if (AccountUtil.getLoginType(activity) == InviteCount.PHONE_COUNT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(false);
			builder.setMessage("是否绑定登录手机做为离线接听手机");
			builder.setPositiveButton("是", new BindPhoneConfirmListener(this));
			builder.setNegativeButton("否", new BindPhoneCancelListener(this));
			builder.create().show();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("from", "bind_phone_num");
			navigator.onNavigate(PageType.OFFLINE, PageType.BINDINGPHONE, bundle);
		}

		return false;
	}

	private void showNumberInUseDialog() {
		// Shown when binding fails with the code checked in onFailure. Continue fetches a number
		// for verification, change opens the binding page, and cancel only closes the dialog.
		new AlertDialog.Builder(activity).setCancelable(false).setMessage("该号码已被使用").setPositiveButton("继续绑定", new FetchPhoneNumberListener(this)).setNeutralButton("更换手机", new ChangePhoneListener(this)).setNegativeButton("取消", new NoopDialogListener(this)).create().show();
	}

	private void loadOfflineInfo() {

		AppClient.getInstance(activity).get(ApiEndpoint.OFFLINE_INFO.getPath(), null, new SynchronousResponseHandler(activity, this, ApiEndpoint.OFFLINE_INFO));

	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		if (content == null) {
			return;
		}
		switch (endpoint) {
		case OFFLINE_INFO:
			VoipinfoParse visitorsResult = VoipinfoParse.parse(content, VoipinfoParse.class);
			if ((visitorsResult != null) && (visitorsResult.getVoip()!= null))  {
				voipInfo = visitorsResult.getVoip();

				if (TextUtils.isEmpty(voipInfo.getPhoneNumber())) {
					phoneBound = false;
					phoneText.setText("未绑定");
				} else {
					phoneBound = true;
					phoneText.setText("" + voipInfo.getPhoneNumber());
				}

				boolean isOn = false;
				// Any status other than 0 or 1 leaves the switch off. setChecked also fires
				// OfflineSwitchListener when the checked state changes.
				if (voipInfo.getVoipStatus() == STATUS_ON) {
					isOn = true;
				} else if (voipInfo.getVoipStatus() == STATUS_OFF) {
					isOn = false;
				}
				offlineSwitch.setChecked(isOn);

				remainingTimeText.setText("" + voipInfo.getRemainingTime());
				// Shown as current over total; for example, 3 of 10 contacts displays (3/10).
				offlineContactNumberText.setText("(" + voipInfo.getCurrentFriendCount() + "/" + voipInfo.getTotalFriendCount() + ")");
			}

			break;
		case BIND_PHONE_NUMBER:
			ToastUtil.showToast("绑定成功");
			// Reloading shows the newly bound number and sets phoneBound to true.
			loadOfflineInfo();
			break;
		case GET_PHONE_NUMBER:
			Bundle bundle = new Bundle();
			try {
				// If the body is not JSON or lacks phoneNumber, the exception is printed and
				// navigation still happens with an empty bundle.
				String phoneNumber = new JSONObject(content).getString("phoneNumber");
				bundle.putString("phoneNumber", ToastUtil.formatPhoneNumber(phoneNumber));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			navigator.onNavigate(PageType.OFFLINE, PageType.VERIFICATION, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		if (content == null)
			return;

		switch (endpoint) {
		case BIND_PHONE_NUMBER:
			try {
				JSONObject obj = new JSONObject(content);
				String errCode = obj.getString("err_code");
				// Only this code opens a dialog. Other codes are ignored, and so is a body without
				// err_code, because getString then throws JSONException.
				if ("90001".equals(errCode)) {
					showNumberInUseDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public boolean handleBack() {
		// Back finishes the host activity and always reports the event as handled.
		if (activity != null)
			activity.finish();
		return true;
	}
}
