/*
 * Shows and drives an incoming voice call screen on top of a call controller taken from
 * CallManager. initData reads the launch intent. An SDK-started call stores the caller and call
 * ids, holds the call, registers uiHandler for controller events and schedules an automatic
 * answer. A manual start restores peer details from the bundle, and any other mode closes the
 * screen. Controller events then move callState, requestTruthOrDare redraws the controls for that
 * state, and onCallEnded writes a connected, rejected or missed record. hangUpRunnable closes the
 * activity after a 1500 ms delay, and releaseWakeLock cancels that pending close.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.viewholder.CallViewHolder;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.library.UserCallRecord;
import com.drasatia.talk.model.CallResult;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullUpView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CallInActivity extends AnonymousCallActivity {

    /**
     * Read from the "startMode" extra; a missing value counts as incoming.
     */
    public static final int START_MODE_INCOMING = 0;

    public static final int START_MODE_MANUAL = 1;

    public static final int START_MODE_RESUME = 2;

    private static final int HANG_UP_DELAY_MS = 2 * 500;

    /**
     * Serves as the Message what that onMessage matches in order to answer the pending call;
     * initVibrator posts it with its own 1000 ms delay.
     */
    private static final int DELAY_ANSWER_DELAY_MS = 1000;

    /**
     * Five seconds; isVoipNotBlocked treats a stored block older than this as expired.
     */
    private static final int BLOCK_TIMEOUT_MS = 5 * 1000;

    private int startMode = START_MODE_INCOMING;// 启动模式：由容联启动、手动启动、通知栏启动

    /**
     * Set only by the refuse button, so that onCallEnded can tell a rejected unanswered call from
     * a missed one.
     */
    private boolean callRejected;

    /**
     * Caller id from the first SDK launch; handleNewIntent compares a repeated launch against it
     * to decide whether to log a missed call.
     */
    private String voipId;

    private Intent callIntent;

    /**
     * Posted with a 1500 ms delay after a hang-up or after the ended state is drawn;
     * releaseWakeLock removes it again.
     */
    final Runnable hangUpRunnable = new FinishActivityRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // anchorView is inflated before initUi because initListeners looks up every view through
        // it.
        anchorView = LayoutInflater.from(this).inflate(R.layout.layout_call, null);
        callRejected = false;
        setContentView(anchorView);
        initUi();
        refreshCallUi(START_MODE_RESUME);
    }

    @Override
    protected void initListeners() {
        pullUpView = (PullUpView) anchorView.findViewById(R.id.call_gesture_controll);
        pullUpView.setCallback(this);
        viewHolder = new CallViewHolder(anchorView);
        truthPanel = viewHolder.getControlHolder();
        viewHolder.getAgree().setOnClickListener(this);
        viewHolder.getRefuse().setOnClickListener(this);
        viewHolder.getMute().setOnClickListener(this);

        super.initListeners();
    }

    @Override
    protected void onReady() {
        super.onReady();
        ImageLoader.getInstance().displayImage(peerBasic.getHeaderThumb(), viewHolder.getMaleHeader());
    }

    @Override
    protected void initData() {
        callManager = CallManager.getInstance().getCallController();
        // Without a controller no call can be answered, so the screen shows an error toast and
        // finishes.
        if (callManager != null) {
            readyToStart = true;
            checkRecordPermission();
            setScreenFlags(true);
            // Starts in state 3, so outside random calling the first redraw shows the answer and
            // refuse controls.
            callState = 3;
            callIntent = getIntent();
            handleIntent(callIntent);
            requestTruthOrDare();
        } else {
            ToastUtil.showToast("参数错误");
            finish();
        }
        super.initData();
    }

    /**
     * 初始化并识别启动方式<br>
     * <br>
     * 本页面有三种启动模式： <br>
     * <ul>
     * <li>由容联启动
     * <li>手动启动
     * <li>通知栏启动
     * </ul>
     * 
     * @param intent
     *            启动本页面的intent
     */
    private void handleIntent(Intent intent) {
        // A launch without extras cannot identify a call, so the screen closes.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
        } else {
            startMode = bundle.getInt("startMode", START_MODE_INCOMING);
            switch (startMode) {
                case START_MODE_INCOMING:// SDK启动
                    AppManager.log('i', tag, "由容联启动");
                    readCallParams(bundle);
                    break;
                case START_MODE_MANUAL:// 手动启动
                    AppManager.log('i', tag, "手动启动");
                    hangUp();
                    restoreFromBundle(bundle);
                    break;
                default:// 从通知栏启动,关掉此页面
                    AppManager.log('i', tag, "通知栏启动");
                    finish();
                    break;
            }
        }
    }

    /**
     * 处理新的intent
     */
    private void handleNewIntent(Intent intent) {
        AppManager.log('w', tag, "on new intent,当前页面运行模式-->" + callType);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
        } else {
            // Launches in START_MODE_RESUME are ignored here. A mode that differs from the first
            // launch loads that mode's data onto the current screen; the same mode matters only
            // for a repeated SDK launch.
            int startMode_ = bundle.getInt("startMode", START_MODE_INCOMING);
            if (startMode_ != START_MODE_RESUME) {
                if (startMode != startMode_) {// 发现模式不一致
                    switch (startMode_) {
                        case START_MODE_INCOMING:
                            AppManager.log('w', tag, "先手动启动，后容联启动");
                            readCallParams(bundle);
                            break;
                        case START_MODE_MANUAL:
                            AppManager.log('w', tag, "先容联启动，后手动启动");
                            restoreFromBundle(bundle);
                            break;
                        default:
                            break;
                    }
                } else {// 双启动
                    if (startMode_ == START_MODE_INCOMING) {
                        AppManager.log('w', tag, "SDK重复启动");
                        String newVoipId = callManager.getCallerVoipId(bundle);
                        String newPendingCallId = callManager.getCallId(bundle);
                        if (newVoipId != null && newPendingCallId != null) {
                            // The second SDK call is always rejected at once, and it is also
                            // written as a missed call only when its caller differs from voipId.
                            // Example: the first call is from A; a repeat launch from A is
                            // rejected without a record, while one from B is rejected and logged
                            // as a missed call from B.
                            callManager.rejectCall(newPendingCallId, 0);
                            if (!newVoipId.equals(voipId)) {// 不是同一来电，记为未接来电
                                UserBasic userD = CallManager.getInstance().queryUserBasic(newVoipId);
                                // An unknown caller is recorded with an empty peer id.
                                String peerId = userD == null ? "" : String.valueOf(userD.getUserId());
                                UserCallRecord.recordIncomingCall(CallResult.CALL_MISS.getLabel(), peerId, userD,
                                        newVoipId, JuziMessage.CallRecordType.missed);
                            }
                        }
                    }
                }
            }
        }
    }

    private void readCallParams(Bundle bundle) {
        voipId = callManager.getCallerVoipId(bundle);
        pendingCallId = callManager.getCallId(bundle);
        // notifyId holds the media type; onCallStarted treats 1 as a video call and ignores it.
        notifyId = callManager.getCallMediaType(bundle);
        // Both ids are needed to hold, answer and later match events; without them the screen
        // closes.
        if (voipId != null && pendingCallId != null) {
            callManager.hold();

            AppManager.log('i', tag, "当前启动模式-->" + callType);
            // A recognised call type gets the delayed auto-answer; otherwise the type falls back
            // to friend call, and only the peer details are fetched.
            if (ToastUtil.isKnownCallType(callType)) {
                initVibrator();
            } else {
                callType = RunTimeConfig.MODE_FRIEND_CALL;
                RunTimeConfig.getInstance().setMode(callType);
                finishIfEnded();
            }
            RunTimeConfig.getInstance().setSessionType(1);
            // From here the controller's events reach this screen through uiHandler, and
            // onCallEnded removes that handler again.
            callManager.addHandler(uiHandler);
        } else {
            finish();
        }
    }

    // 延迟接听，并拉取对方资料
    private void initVibrator() {
        callManager.configureAudio(false, false);
        // Together with onMessage, this answers an SDK-launched call automatically about 1000
        // ms later.
        getHandler().sendEmptyMessageDelayed(DELAY_ANSWER_DELAY_MS, 1000L);
        finishIfEnded();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // Fires once, about one second after initVibrator, and answers pendingCallId without
            // any user action.
            case DELAY_ANSWER_DELAY_MS:
                AppManager.log('i', tag, "延迟接电话");
                callManager.acceptCall(pendingCallId);
                break;
        }
        super.onMessage(msg);
    }

    /**
     * 判断 voipId 是否未被阻塞，阻塞超过5s后解除
     */
    private boolean isVoipNotBlocked(String voipId) {
        // A voipId that differs from the stored block id is never blocked, and voipId must be
        // non-null. Example: if the block was stored at time T, a check at T+3000 returns false; a
        // check at T+6000 returns true and removes both keys, so later checks pass at once.
        boolean ret = true;
        Context context = JuziApplication.mContext;
        PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(context);
        SharedPreferences sharedPref = preferencesUtil.getUserPrefs("juzi_run_config");
        String id = sharedPref.getString("block_voip_id", "unknow");
        if (voipId.equals(id)) {
            long blockTime = sharedPref.getLong("block_time", 0);
            long currentTime = System.currentTimeMillis();
            if (currentTime - blockTime > BLOCK_TIMEOUT_MS) {// 超过5s，不阻塞
                AppManager.log('i', tag, "超出block time,允许接通");
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove("block_voip_id");
                editor.remove("block_time");
                editor.commit();
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 手动启动时，从bundle中读取通话信息
     */
    private void restoreFromBundle(Bundle bundle) {
        // Registers uiHandler before the bundle is read, as readCallParams does on the SDK path.
        callManager.addHandler(uiHandler);
        RunTimeConfig.getInstance().setMode(RunTimeConfig.MODE_CALLING);
        savedAudioModeB = bundle.getInt("taskId", -1);
        peerDetail = (UserDetail) bundle.getSerializable("userDetail");
        myGuid = bundle.getString("guid");
        readyToStart = bundle.getBoolean("mBoolean");
        // When the bundle carries no peer detail, the details are requested by voipId instead.
        if (peerDetail == null) {
            finishIfEnded();
        } else {
            peerBasic = peerDetail.getUserBasic();
            if (peerBasic != null) {
                showPeerDetail(peerDetail);
            }
        }
    }

    private void finishIfEnded() {
        // Requests the caller's details by voipId, with this activity as the callback; onSuccess
        // parses the reply.
        ApiRequests.fetchFormattedUrl(voipId, this, this);
    }

    @Override
    public void onSuccess(String result, ApiEndpoint endPoint) {
        super.onSuccess(result, endPoint);
        // Each step runs only if the one before produced a value, so a reply without user data
        // keeps whatever peerDetail and peerBasic already held.
        switch (endPoint) {
            case USERS_FY_DETAIL:
            case USER_RL_DETAIL:
                Gson gson = new Gson();
                SelfUserInfo userinfo = gson.fromJson(result, SelfUserInfo.class);
                if (userinfo != null) {
                    peerDetail = userinfo.getUser();
                }
                if (peerDetail != null) {
                    peerBasic = peerDetail.getUserBasic();
                }
                if (peerBasic != null) {
                    showPeerDetail(peerDetail);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // timeLimited becomes true in onCallStarted, so this runs only when the call is connected.
        if (timeLimited) {
            acquireWakeLock();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.call_hang_up:
                markCallEnded();
                break;
            case R.id.call_mute:
                pauseCall();
                break;
            case R.id.call_agree:
                try {
                    // Accepting needs both the controller and a call id; any exception is printed
                    // rather than passed on, and the screen stays open.
                    if (callManager != null && pendingCallId != null) {
                        callManager.acceptCall(pendingCallId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.call_refuse:
                // Set before markCallEnded so that the later onCallEnded records a rejection
                // instead of a missed call.
                callRejected = true;
                markCallEnded();
                break;
            case R.id.call_random_mute:
                toggleMuteAndRefresh(callManager, viewHolder);
                break;

            case R.id.call_random_change:
                releaseMatchManager();
                changePartner();
                break;
            case R.id.call_micro_or_speaker:
                // The micro-or-speaker button runs the same toggle as the random mute button.
                toggleMuteAndRefresh(callManager, viewHolder);
                break;
        }
    }

    /**
     * 按当前通话状态刷新界面
     */
    private void requestTruthOrDare() {
        // Values outside 0 to 4 change nothing, and state 4 redraws only in the random call and
        // random match modes.
        switch (callState) {
            case 0:// 呼出
            {
                if (callType == RunTimeConfig.MODE_RANDOM_CALL || callType == RunTimeConfig.MODE_RANDOM_MATCH) {
                    updateControls(viewHolder);
                }
                viewHolder.getCallStatus().setVisibility(View.VISIBLE);
                viewHolder.getCallStatus().setText(getString(R.string.callOutCalling));
                viewHolder.getMicroOrSpeaker().setVisibility(View.GONE);
                viewHolder.getChronometer().setVisibility(View.GONE);
                viewHolder.getCallStatus().setVisibility(View.VISIBLE);// 正在呼叫变为可见
                viewHolder.getGift().setVisibility(View.GONE);
            }
                break;
            case 1:// 接通
            {
                if (callType == RunTimeConfig.MODE_RANDOM_CALL || callType == RunTimeConfig.MODE_RANDOM_MATCH) {
                    updateControls(viewHolder);
                } else {
                    viewHolder.getRandomCallControl().setVisibility(View.GONE);// 随机通话
                    viewHolder.getOnCallControl().setVisibility(View.GONE);// 来电接听
                    viewHolder.getCallingControl().setVisibility(View.VISIBLE);// 通话中
                    viewHolder.getMicroOrSpeaker().setVisibility(View.VISIBLE);
                    viewHolder.getGift().setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.getHangUp()
                            .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    viewHolder.getHangUp().setLayoutParams(layoutParams);
                }
                viewHolder.getChronometer().setVisibility(View.VISIBLE);
                viewHolder.getCallStatus().setVisibility(View.GONE);// 正在呼叫隐藏
                // Setting the base to now makes the chronometer count from zero, and onCallEnded
                // later derives the call duration from this base.
                viewHolder.getChronometer().setBase(SystemClock.elapsedRealtime());// reset timer
                viewHolder.getChronometer().start();
            }
                break;
            case 2:// 结束
            {
                try {
                    // A connected call shows the finished text and closes after 1500 ms, while one
                    // that never connected closes at once. Clearing timeLimited first stops a
                    // second pass through this state from posting another delayed close.
                    if (timeLimited) {
                        timeLimited = false;
                        viewHolder.getChronometer().stop();
                        viewHolder.getChronometer().setVisibility(View.GONE);
                        viewHolder.getCallStatus().setVisibility(View.VISIBLE);
                        viewHolder.getCallStatus().setText(R.string.voip_calling_finish);
                        // Removes any close already pending, so only the one posted next remains.
                        releaseWakeLock();
                        uiHandler.postDelayed(hangUpRunnable, 1500L);
                    } else {
                        finish();
                    }
                    viewHolder.getCallingControl().setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3:// 来电
            {
                if (ToastUtil.isRandomCalling()) {
                    updateControls(viewHolder);
                    viewHolder.getCallStatus().setText(R.string.randomCallCalling);
                } else {
                    viewHolder.getRandomCallControl().setVisibility(View.GONE);// 隐藏随机控制
                    viewHolder.getOnCallControl().setVisibility(View.VISIBLE);// 来电接听
                    viewHolder.getCallingControl().setVisibility(View.GONE);// 通话中
                    viewHolder.getCallStatus().setText(R.string.callComing);// 来电
                }
            }
                break;
            case 4:
            {
                if (callType == RunTimeConfig.MODE_RANDOM_CALL || callType == RunTimeConfig.MODE_RANDOM_MATCH) {
                    updateControls(viewHolder);
                    viewHolder.getCallStatus().setVisibility(View.VISIBLE);
                    viewHolder.getCallStatus().setText(getString(R.string.randomCallCalling));
                }
            }
                break;
        }
    }

    @Override
    protected void onCallStarted(String voipId) {
        super.onCallStarted(voipId);
        callManager.stopRinging();
        stopProximity();
        AppManager.log('d', tag, "voip on call answered!!");
        // Events that belong to another call are dropped by comparing the event's id with
        // pendingCallId.
        if (CallManager.getInstance().isSameAccount(voipId, pendingCallId)) {// 过滤掉不是本次通话的状态
            if (notifyId == 1) {// 视频通话态
                AppManager.log('w', tag, "received video call,ignore!");
            } else {// 音频通话
                acquireWakeLock();
                isMuted = false;
                setMuteAndRefresh(callManager, viewHolder, false);
                // Marks the call as connected; onCallEnded, markCallEnded, onResume and state 2
                // all branch on this flag.
                timeLimited = true;
                refreshMuteState();
                callState = 1;
                requestTruthOrDare();
                if (callType == RunTimeConfig.MODE_RANDOM_CALL) {
                    viewHolder.getControlHolder().fadeIn();
                }
                viewHolder.animateControlArea();
            }
        }
    }

    @Override
    protected void onCallEnded(String voipId) {
        super.onCallEnded(voipId);
        cancelVibrate();
        AppManager.log('d', tag, "voip on call released!!");
        // Set before the branches, so every path, including random match, ends in state 2.
        callState = 2;
        if (callType == RunTimeConfig.MODE_RANDOM_MATCH) {
            callManager.clearHandler(uiHandler);
            clearPendingCallId();
            finish();
        } else {
            try {
                if (CallManager.getInstance().isSameAccount(voipId, pendingCallId)) {// 过滤掉不是本次通话的状态
                    callManager.clearHandler(uiHandler);
                    String peerId = peerBasic == null ? "" : String.valueOf(peerBasic.getUserId());
                    // Example: a call that was answered gives a duration record whose text is the
                    // label formatted with the time elapsed since the chronometer base. An
                    // unanswered call after the refuse button gives a rejection, and any other
                    // unanswered call gives a missed call.
                    if (timeLimited) {// 已接通，记录通话时长
                        UserCallRecord.recordIncomingCall(String.format(CallResult.CALL_DURATION.getLabel(),
                                DateUtil.formatDuration(SystemClock.elapsedRealtime() - viewHolder.getChronometer().getBase())),
                                peerId, peerBasic, this.voipId, JuziMessage.CallRecordType.duration);
                    } else {
                        if (callRejected) {
                            UserCallRecord.recordIncomingCall(CallResult.CALL_REJECT.getLabel(), peerId, peerBasic, this.voipId,
                                    JuziMessage.CallRecordType.rejected);
                        } else {
                            UserCallRecord.recordIncomingCall(CallResult.CALL_MISS.getLabel(), peerId, peerBasic, this.voipId,
                                    JuziMessage.CallRecordType.missed);
                        }
                    }
                    // Redraws the ended state, which either schedules the delayed close or
                    // finishes at once.
                    releaseWakeLock_();
                    clearPendingCallId();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 置为结束状态并刷新UI
     */
    private void releaseWakeLock_() {
        callState = 2;
        requestTruthOrDare();
    }

    @Override
    protected void markCallEnded() {
        super.markCallEnded();
        try {
            // A connected call is ended with sendCallMessage. An unanswered one is rejected with
            // second argument 1, whereas a repeated SDK launch is rejected with 0.
            if (timeLimited) {// 已经接通后的挂断操作
                if (callManager != null && pendingCallId != null) {
                    AppManager.log('d', tag, "正常挂断");
                    try {
                        callManager.sendCallMessage(pendingCallId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {// 未接通，发送拒绝消息
                if (callManager != null && pendingCallId != null) {
                    AppManager.log('d', tag, "拒绝通话");
                    try {
                        callManager.rejectCall(pendingCallId, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            AppManager.log('d', tag, "call stop isConnect: " + timeLimited);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels any pending close before posting a new one, so the screen closes 1500 ms after
        // the last hang-up.
        releaseWakeLock();
        uiHandler.postDelayed(hangUpRunnable, 1500L);
    }

    @Override
    protected void onDestroy() {
        // Restores the application audio mode to normal and drops the stored intent on every
        // destroy.
        updateScreenWake(true);
        disableScreenFlags();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    private void updateScreenWake(boolean mode) {
        callIntent = null;
        JuziApplication.getInstance().setAudioMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Left empty, so the back key cannot leave the call screen; only hang-up, refuse, the end of
     * the call or a failed launch closes it.
     */
    @Override
    public void onBackPressed() {
    }

    private void releaseWakeLock() {
        // Removing a runnable that is not pending has no effect, so this can be called at any
        // point in the call.
        if (uiHandler != null && hangUpRunnable != null) {
            try {
                uiHandler.removeCallbacks(hangUpRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewCallIn);
    }

}
