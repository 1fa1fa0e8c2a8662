/*
 * Edits notification reminder settings. loadSettings copies stored preferences into mirror fields
 * and checkboxes, and each checkbox change writes its preference at once through onCheckedChanged.
 * onBackPressed uploads the whole set to the server, but only if the user changed something. The
 * do-not-disturb window is held as two hour indexes into a 24-entry label list built in initData
 * and is shown through updateSlientTimeText. The loading flag brackets the programmatic setChecked
 * calls, so restoring state neither marks the settings changed nor opens the time dialog.
 */
package com.drasatia.talk.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.widget.PickerView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RemindSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "RemindSettingsActivity";

    public static final int REQUEST_CODE = 0x01;

    SharedPreferences prefs;
    private CheckBox chkSound, chkVibrate, chkSlient, chkAcceptMsg, chkCallRequest;
    private CheckBox chkBroadcast;
    private TextView  tvBroadcastHint;
    private View layoutAll, layoutSlient;
    private TextView  tvSlientTime;
    private LayoutInflater inflater;
    private PickerView     startPicker;
    private PickerView     endPicker;
    private List<String>   timeItems;

    /**
     * Hour indexes (0 to 23) into timeItems for the do-not-disturb window. They are static, so
     * every instance of this activity shares them. loadSettings reloads them from prefs with 0 as
     * the default, and onBackPressed sends them as minutes.
     */
    static int remindSlientStart, remindSlientEnd;

    /**
     * 记录是否修改了配置
     */
    boolean settingsChanged;

    /**
     * True while loadSettings applies stored values to the checkboxes.
     */
    private boolean loading;

    /**
     * These mirror the checkbox states so onBackPressed can send them without reading the views.
     * loadSettings fills them from prefs and onCheckedChanged keeps them in step.
     */
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private boolean silentEnabled;
    private boolean messageNotify;
    private boolean callRequestEnabled;
    private boolean loudspeakerEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remind_setting);
        initUi();
        // Must follow initUi: it reads prefs, timeItems and the checkbox fields, which initData
        // and initListeners assign.
        loadSettings();
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.meRemindSetting);
    }

    @Override
    protected void initListeners() {
        inflater = LayoutInflater.from(this);
        chkSound = (CheckBox) findViewById(R.id.chk_remind_sound);
        chkVibrate = (CheckBox) findViewById(R.id.chk_remind_vibrate);
        chkSlient = (CheckBox) findViewById(R.id.chk_remind_slient);
        chkAcceptMsg = (CheckBox) findViewById(R.id.chk_remind_accept_msg);
        chkCallRequest = (CheckBox) findViewById(R.id.chk_remind_call_request);
        chkBroadcast = (CheckBox) findViewById(R.id.chk_remind_broadcast);

        tvSlientTime = (TextView) findViewById(R.id.tv_remind_slient);

        layoutSlient = findViewById(R.id.layout_remind_slient);
        layoutAll = findViewById(R.id.layout_remind_all);

        tvBroadcastHint = (TextView) findViewById(R.id.tv_remind_broadcast_hint);

        chkSound.setOnCheckedChangeListener(this);
        chkVibrate.setOnCheckedChangeListener(this);
        chkSlient.setOnCheckedChangeListener(this);
        chkAcceptMsg.setOnCheckedChangeListener(this);
        chkCallRequest.setOnCheckedChangeListener(this);
        chkBroadcast.setOnCheckedChangeListener(this);

        // The whole silent row is clickable; onClick opens the time dialog with the current start
        // and end hours.
        layoutSlient.setOnClickListener(this);
    }

    private void loadSettings() {
        // Defaults when nothing is stored: message, call-request, sound and vibrate reminders are
        // on, and silent mode and loudspeaker are off.
        boolean msgAll = prefs.getBoolean("remind_message_all_check", true);
        boolean callApply = prefs.getBoolean("remind_call_apply_check", true);
        boolean soundCheck = prefs.getBoolean("remind_sound_check", true);
        boolean vibrateCheck = prefs.getBoolean("remind_shake_check", true);
        boolean slientCheck = prefs.getBoolean("remind_slient_check", false);
        boolean onCallFree = prefs.getBoolean("loudspeakerSwitch", false);

        this.soundEnabled = soundCheck;
        this.vibrateEnabled = vibrateCheck;
        this.silentEnabled = slientCheck;
        this.messageNotify = msgAll;
        this.callRequestEnabled = callApply;
        this.loudspeakerEnabled = onCallFree;

        remindSlientStart = prefs.getInt("remind_slient_start", 0);
        remindSlientEnd = prefs.getInt("remind_slient_end", 0);
        // The window text is written first; the chkSlient listener may overwrite it when the
        // setChecked calls below fire it.
        updateSlientTimeText(remindSlientStart, remindSlientEnd);

        // CompoundButton calls its listener only when the state actually changes, so each
        // setChecked here can re-enter onCheckedChanged. With loading set, that pass rewrites the
        // same preference value but neither marks the settings changed nor pops the silent-time
        // dialog.
        loading = true;
        chkSound.setChecked(soundCheck);
        chkVibrate.setChecked(vibrateCheck);
        chkSlient.setChecked(slientCheck);
        chkAcceptMsg.setChecked(msgAll);
        chkCallRequest.setChecked(callApply);
        chkBroadcast.setChecked(onCallFree);
        loading = false;

        tvBroadcastHint.setText(R.string.hintBroadCast);

    }

    @Override
    protected void initData() {
        // 获取设置参数
        prefs = PreferencesUtil.getInstance(this).getImDataPrefs();
        timeItems = new ArrayList<String>();
        // Index i is the hour, so hour 7 becomes "07:00" and 15 becomes "15:00". The zero padding
        // keeps every label five characters long.
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                timeItems.add("0" + i + ":00");
            else
                timeItems.add(i + ":00");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
          // Up navigation goes through onBackPressed, so it also uploads changed settings.
          case android.R.id.home:
              onBackPressed();
              return true;
          default:
              return super.onOptionsItemSelected(item);
      }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_remind_slient:
            showSlientDialog("勿扰时间设置", remindSlientStart, remindSlientEnd);
            break;

        default:
            break;
        }
    }

    /**
     * Builds the two-column picker for the dialog with the given hour indexes preselected.
     * startPicker and endPicker are replaced on each call, so they refer to the pickers of the
     * most recently built dialog.
     */
    private View createPickerView(int start, int end) {
        // Inflated with no parent because the dialog builder attaches it through setView.
        View view = inflater.inflate(R.layout.layout_time_picker_view, null);
        startPicker = (PickerView) view.findViewById(R.id.picker_start_time);
        endPicker = (PickerView) view.findViewById(R.id.picker_end_time);
        startPicker.setData(timeItems);
        endPicker.setData(timeItems);
        startPicker.setSelected(start);
        endPicker.setSelected(end);
        startPicker.setOnSelectListener(new RemindSettingsStartPickerListener(this));
        endPicker.setOnSelectListener(new RemindSettingsEndPickerListener(this));
        return view;
    }

    private void showSlientDialog(String title, int start, int end) {
        pickerDialogBuilder = new AlertDialog.Builder(this);
        pickerDialogBuilder.setTitle(title);
        pickerDialogBuilder.setView(createPickerView(start, end));
        pickerDialogBuilder.setPositiveButton("确定", new RemindSettingsConfirmListener(this));
        // Not cancelable, so the dialog closes only through the confirm button and its listener.
        pickerDialogBuilder.setCancelable(false);
        pickerDialogBuilder.create();
        pickerDialogBuilder.show();
    }

    /**
     * Renders the window from the labels. When start is below end it is a same-day span; otherwise
     * the end is marked as the next day. Example: start 22 and end 7 give "22:00 至 次日07:00", and
     * the stored default of 0 and 0 gives "00:00 至 次日00:00". Both indexes must be within 0 to 23
     * or timeItems.get throws.
     */
    final void updateSlientTimeText(int start, int end) {
        String timeTxt;
        if (start < end) {
            timeTxt = timeItems.get(start) + " 至 " + timeItems.get(end);
        } else {
            timeTxt = timeItems.get(start) + " 至 次日" + timeItems.get(end);
        }
        tvSlientTime.setText(getResources().getString(R.string.meSlientTime) + "[" + timeTxt + "]");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {

        // Each case writes its preference immediately, so the local store is updated even when no
        // upload follows in onBackPressed.
        switch (compoundButton.getId()) {
        case R.id.chk_remind_accept_msg:
            PreferencesUtil.putBoolean(prefs, "remind_message_all_check", isCheck);
            this.messageNotify = isCheck;
            // Turning message reminders off hides the dependent options and forces speaker mode
            // off. Turning them back on restores speaker mode from the current sound setting.
            if (isCheck) {
                layoutAll.setVisibility(View.VISIBLE);
                CallManager.getInstance().setSpeakerMode(soundEnabled);
            } else {
                layoutAll.setVisibility(View.GONE);
                CallManager.getInstance().setSpeakerMode(false);
            }
            break;
        case R.id.chk_remind_sound:
            PreferencesUtil.putBoolean(prefs, "remind_sound_check", isCheck);
            this.soundEnabled = isCheck;
            // Sound, vibrate and silent changes each re-run initJPushNotification after the new
            // value is stored.
            JuziApplication.initJPushNotification();
            CallManager.getInstance().setSpeakerMode(soundEnabled);
            break;
        case R.id.chk_remind_vibrate:
            PreferencesUtil.putBoolean(prefs, "remind_shake_check", isCheck);
            this.vibrateEnabled = isCheck;
            JuziApplication.initJPushNotification();
            break;
        case R.id.chk_remind_slient:
            // Unchecking shows the unset label but keeps the stored start and end hours, so
            // checking again brings back the previous window. The dialog opens only for a user
            // tap, not during loadSettings.
            if (!isCheck) {
                tvSlientTime.setText(getResources().getString(R.string.meSlientTime) + "[未设置]");
            } else {
                updateSlientTimeText(remindSlientStart, remindSlientEnd);
                if (!loading)
                    showSlientDialog("勿扰时间设置", remindSlientStart, remindSlientEnd);
            }
            PreferencesUtil.putBoolean(prefs, "remind_slient_check", isCheck);
            this.silentEnabled = isCheck;
            JuziApplication.initJPushNotification();
            break;
        case R.id.chk_remind_call_request:
            PreferencesUtil.putBoolean(prefs, "remind_call_apply_check", isCheck);
            this.callRequestEnabled = isCheck;
            break;
        case R.id.chk_remind_broadcast:
            PreferencesUtil.putBoolean(prefs, "loudspeakerSwitch", isCheck);
            this.loudspeakerEnabled = isCheck;
            break;

        default:
            break;
        }

        // Set for every id, including ones not handled above, except while loadSettings runs.
        if (!loading)
            this.settingsChanged = true;
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewRemindSettings);
    }

    @Override
    public void onBackPressed() {
        // Only a user-made change triggers the upload; otherwise Back just closes the page.
        if (settingsChanged) {

            RequestParams params = new RequestParams();

            // 通知栏设置
            params.put("soundEnable", soundEnabled);
            params.put("vibrationEnable", vibrateEnabled);
            params.put("silence", silentEnabled);
            // Hour indexes are sent as minutes from midnight: hour 22 becomes 1320 and hour 7
            // becomes 420.
            params.put("silenceFrom", remindSlientStart * 60);
            params.put("silenceTo", remindSlientEnd * 60);
            params.put("friendRequest", callRequestEnabled);
            params.put("notification", messageNotify);

            // 打电话的免提功能
            params.put("loudspeakerSwitch", loudspeakerEnabled);

            AppClient.getInstance(this).
                    post(ApiEndpoint.MESSAGE_SETTING.getPath(),
                            params,
                            new SynchronousResponseHandler(this, this, ApiEndpoint.MESSAGE_SETTING));
        }
        // Runs whether or not an upload was sent.
        super.onBackPressed();
    }

}
