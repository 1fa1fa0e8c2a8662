/*
 * Adapts the call SDK's client and call singletons to the app's CallController. init registers
 * this object as a listener on both, and login connects with the credentials from FyConfig. The
 * SDK's callbacks then update CallState and pass events on: call progress goes to sendToHandler
 * with numeric message codes, and incoming calls go out as a broadcast. CallState moves from NONE
 * to INITIALIZED after init, to CONNECT_PROGRESS after login, and then to CONNECT_SUCCESS or
 * CONNECT_FAILED from the connection callbacks. hangUp also sets CONNECT_FAILED. init must run
 * before login. The SDK handles calls without ids here, so one fixed call id stands for every
 * call.
 */
package com.drasatia.talk.call.voip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.beltanex.sdk.FYCall;
import com.beltanex.sdk.FYCallListener;
import com.beltanex.sdk.FYClient;
import com.beltanex.sdk.FYClientListener;
import com.beltanex.sdk.FYError;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.TaskHelper;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.call.CallController;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.library.UserCallRecord;
import com.drasatia.talk.receiver.TransferCallReceiver;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.StorageUtil;

public class FyCallManager extends CallController implements FYCallListener, FYClientListener {

    /**
     * Every call id this class reports or returns is this constant, and the callId arguments of
     * acceptCall and rejectCall are ignored.
     */
    private static final String DEFAULT_CALL_ID = "defaultCallId";

    /**
     * Written by onIncomingCall and read back by getCallerVoipId. KEY_INCOMING_CALL_TYPE pairs the
     * same way with getCallMediaType.
     */
    private static final String KEY_INCOMING_ACCOUNT_ID = "incomingAccountId";

    private static final String KEY_INCOMING_CALL_TYPE = "incomingCallType";

    /**
     * 飞语关键字，用于从错误信息中去除
     */
    private static final String BRAND_TOKEN = "飞语";

    private static final String EMPTY = "";

    /**
     * Copied from the assets to the internal files/ folder on the first successful connect, then
     * set as the ringback.
     */
    private static final String RING_BACK_FILE = "juzi_start_call.wav";
    private static final Uri DEFAULT_RING_URI = Settings.System.DEFAULT_RINGTONE_URI;

    /**
     * Written under LOCK through setCallState, but init, login and hangUp read it without the
     * lock.
     */
    private CallState callState;

    private static FyCallManager instance;

    /**
     * Starts in NONE, so init must run before login will connect.
     */
    private FyCallManager(Context context) {
        this.context = context;
        setCallState(CallState.NONE);
    }

    /**
     * Created lazily with the application context. destroy() sets instance back to null, so the
     * next call builds a fresh manager in NONE.
     */
    public static FyCallManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FyCallManager(JuziApplication.mContext);
                    return instance;
                }
                return instance;
            }
        }
        return instance;

    }

    /**
     * login connects only from INITIALIZED or CONNECT_FAILED, and hangUp disconnects only from
     * CONNECT_PROGRESS, CONNECT_SUCCESS or CONNECT_FAILED.
     */
    enum CallState {
        NONE, INITIALIZED, CONNECT_PROGRESS, CONNECT_SUCCESS, CONNECT_FAILED
    }

    private void setCallState(CallState callState) {
        synchronized (LOCK) {
            this.callState = callState;
        }
    }

    @Override
    public String getCallerVoipId(Bundle bundle) {
        // Bundle.getString returns null when the key is missing.
        return bundle.getString(KEY_INCOMING_ACCOUNT_ID);
    }

    @Override
    public String getCallId(Bundle bundle) {
        return DEFAULT_CALL_ID;
    }

    @Override
    public int getCallMediaType(Bundle bundle) {
        // A missing key reads as 0, which is also the only value onIncomingCall writes.
        return bundle.getInt(KEY_INCOMING_CALL_TYPE);
    }

    /**
     * For example, a message containing the token comes back with the token removed and the rest
     * unchanged. A null message throws inside the try, is printed and is returned as null.
     */
    private String stripBrandToken(String msg) {
        try {
            if (msg.contains(BRAND_TOKEN)) {
                msg = msg.replace(BRAND_TOKEN, EMPTY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void init(Context context) {
        // A second init on the same instance only logs, so the listeners are not added twice.
        // After destroy the new instance starts in NONE and registers again.
        if (callState == CallState.NONE) {
            String channel = DeviceUtils.getChannel(context);
            FYClient.instance().init(context, channel, false);
            FYClient.addListener(this);
            FYCall.instance().init(context);
            FYCall.addListener(this);
            setCallState(CallState.INITIALIZED);
        } else {
            AppManager.log('w', TAG, String.format("当前已初始化或已登录,当前状态-->%s", callState.name()), true);
        }
    }

    @Override
    public void login() {
        // From CONNECT_SUCCESS, hangUp disconnects and sets CONNECT_FAILED, so the recursive login
        // falls through to the last branch and connects again. INITIALIZED and CONNECT_FAILED both
        // connect directly.
        if (callState == CallState.NONE) {
            AppManager.log('e', TAG, "当前未初始化", true);
        } else if (callState == CallState.CONNECT_PROGRESS) {
            AppManager.log('w', TAG, "当前正在登录中", true);
        } else if (callState == CallState.CONNECT_SUCCESS) {
            AppManager.log('w', TAG, "当前已登录成功,退出重新登录", true);
            hangUp();
            login();
        } else {
            // When the account isn't ready, the state stays the same, so a later login can try
            // again.
            if (FyConfig.isAccountReady()) {
                FyConfig.loadAccountConfig();
                FYClient.instance().connect(FyConfig.appId, FyConfig.appToken, FyConfig.accountId, FyConfig.accountPwd);
                setCallState(CallState.CONNECT_PROGRESS);
            } else {
                AppManager.log('w', TAG, "account error,abort login", true);
            }
        }
    }

    /**
     * From any connected or connecting state this disconnects and leaves CONNECT_FAILED, which
     * login treats as ready to connect.
     */
    @Override
    public void hangUp() {
        // Disconnects the SDK client rather than ending a call, which is done by sendCallMessage.
        if (callState == CallState.NONE || callState == CallState.INITIALIZED) {
            AppManager.log('w', TAG, "当前未登录，无需断开连接", true);
        } else {
            FYClient.instance().disconnect();
            setCallState(CallState.CONNECT_FAILED);
        }
    }

    @Override
    public void destroy() {
        // Disconnects first, then drops the singleton.
        hangUp();
        // The next getInstance() returns a new manager, so init will init the SDK and add
        // listeners again.
        instance = null; // 重置
    }


    @Override
    public void uploadCallLog() {
        // The result comes back to UploadLogListener, which shows a success or failure toast.
        FYClient.instance().uploadLog(new UploadLogListener(this));
    }


    @Override
    public boolean isOnline() {
        return FYClient.instance().isConnected();
    }

    @Override
    public boolean isRinging() {
        return FYCall.instance().isMuted();
    }


    @Override
    public void setSpeakerOn(boolean isOn) {
        FYCall.instance().setMuteEnabled(isOn);
    }

    @Override
    public boolean isVibrateEnabled() {
        return FYCall.instance().isSpeakerEnabled();
    }

    @Override
    public void setMicMuted(boolean isMuted) {
        FYCall.instance().setSpeakerEnabled(isMuted);
    }

    @Override
    public void hold() {

    }

    @Override
    public void configureAudio(boolean ringEnabled, boolean isSpeaker) {

    }

    @Override
    public void setRingtoneUri(Uri uri) {
        FYClient.instance().setRing(uri);
    }

    @Override
    public void stopRing() {
        FYClient.instance().setRing(DEFAULT_RING_URI);
    }

    @Override
    public String getRingtonePath() {
        return FYClient.instance().getRing();
    }

    @Override
    public void stopRinging() {
        FYCall.instance().stopRinging();
    }

    @Override
    public void setVibrateEnabled(boolean isOn) {
        FYClient.instance().setVibratorEnabled(isOn);
    }

    @Override
    public boolean isVibrating() {
        return FYClient.instance().isVibratorEnabled();
    }

    /**
     * Returns the fixed id at once. How the call goes arrives later through onOutgoingCall,
     * onCallAlerting, onCallRunning, onCallEnd or onCallFailed.
     */
    @Override
    public String makeCallTag(String account, String tag) {
        FYCall.instance().networkCall(account, 0, true, tag);
        return DEFAULT_CALL_ID;
    }

    /**
     * Same as makeCallTag, but dials a phone number through directCall instead of an account.
     */
    @Override
    public String getCallSignature(String phone, String tag) {
        FYCall.instance().directCall(phone, 0, true, tag);
        return DEFAULT_CALL_ID;
    }

    @Override
    public void acceptCall(String callId) {
        FYCall.instance().answerCall();
    }

    @Override
    public void rejectCall(String callId, int reason) {
        FYCall.instance().rejectCall();
    }


    /**
     * With autoReply, a missed-call record is written before the call is rejected. Otherwise the
     * call is only rejected.
     */
    public void rejectMissedCall(String account, boolean autoReply) {
        if (autoReply) {
            UserCallRecord.recordIncomingCall(com.drasatia.talk.model.CallResult.CALL_MISS.getLabel(), null, null, null, JuziMessage.CallRecordType.missed
            );
        }
        FYCall.instance().rejectCall();
    }

    @Override
    public void sendCallMessage(String callId) {
        // Ends the current call through the SDK.
        FYCall.instance().endCall();
    }


    @Override
    public void onCallFailed(FYError error) {
        AppManager.log('e', TAG, "on call failed", true);
        int errCode = error.code;
        int errSubcode = error.subCode;

        // Maps the SDK error to a CallResult. For example, CALL_CANCELED (302104) gives code 5
        // with getErrorMessage(5), and 104013 shares the peer-hangup branch that gives code 1.
        // Codes 900000 to 900004 keep their own code with a string resource, and any other code
        // keeps its code with the SDK message minus the brand token.
        CallResult result;
        switch (errCode) {
            case 104013:
            case VoipCodes.CALL_HANGUP_BY_PEER:
                result = new CallResult(1, errSubcode, getErrorMessage(1));
                break;
            case VoipCodes.CALL_CANCELED:
                result = new CallResult(5, errSubcode, getErrorMessage(5));
                break;
            case VoipCodes.CALL_HANGUP_BY_SELF:
                result = new CallResult(3, errSubcode, getErrorMessage(2));
                break;
            case VoipCodes.CALL_TERMINATED:
                result = new CallResult(2, errSubcode, getErrorMessage(2));
                break;
            case VoipCodes.CALL_INTERRUPTED:
                result = new CallResult(4, errSubcode, getErrorMessage(4));
                break;
            case 900000:
                result = new CallResult(errCode, errSubcode, context.getString(R.string.voipSystemError));
                break;
            case 900001:
                result = new CallResult(errCode, errSubcode, context.getString(R.string.voipBalanceError));
                break;
            case 900002:
                result = new CallResult(errCode, errSubcode, context.getString(R.string.voipPermissionNotSupport));
                break;
            case 900003:
                result = new CallResult(errCode, errSubcode, context.getString(R.string.voipNoOfflineTime));
                break;
            case 900004:
                result = new CallResult(errCode, errSubcode, context.getString(R.string.voipPairingError));
                break;
            default:
                result = new CallResult(errCode, errSubcode, stripBrandToken(error.msg));
                break;
        }
        // The handler receives message 4100 with the result under "mSerializable" and the fixed
        // call id under "mString".
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSerializable", result);
        bundle.putString("mString", DEFAULT_CALL_ID);
        sendToHandler(4100, bundle);
    }


    /**
     * Incoming calls go out as a broadcast rather than through sendToHandler. The call type is
     * always 0, and getCallerVoipId and getCallMediaType read these same keys back.
     */
    @Override
    public void onIncomingCall(String account) {
        AppManager.log('d', TAG, "on incoming call-->" + account, true);
        // The ring state is updated before the broadcast, so receivers see the current setting.
        updateRingState();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INCOMING_ACCOUNT_ID, account);
        bundle.putInt(KEY_INCOMING_CALL_TYPE, 0);
        Intent intent = new Intent(TransferCallReceiver.ACTION_TRANSFER_CALL);
        intent.putExtras(bundle);
        JuziApplication.mContext.sendBroadcast(intent);
    }

    @Override
    public void onOutgoingCall(String account) {
        AppManager.log('d', TAG, "on out going call-->" + account, true);
        // Each progress callback sends its own code to the handler: 4096 outgoing, 4097 alerting,
        // 4098 running and 4099 ended. Outgoing passes the account, and the others pass a call id.
        sendToHandler(4096, account);
    }

    @Override
    public void onCallAlerting(String callId) {
        AppManager.log('d', TAG, "on call alerting-->" + callId, true);
        sendToHandler(4097, callId);
    }

    @Override
    public void onCallRunning(String callId) {
        AppManager.log('d', TAG, "on call running-->" + callId);
        sendToHandler(4098, callId);
    }

    @Override
    public void onCallEnd() {
        AppManager.log('d', TAG, "on call end", true);
        // Vibration is stopped before the end is reported, so it doesn't continue after the call.
        stopVibrate();
        sendToHandler(4099, DEFAULT_CALL_ID);
    }


    @Override
    public void onConnectionSuccessful() {
        // The vibrator setting is turned off on every successful connect.
        if (isVibrating()) {
            setVibrateEnabled(false);
        }
        setCallState(CallState.CONNECT_SUCCESS);
        AppManager.log('i', TAG, "fy connected", true);
        // Copied only when missing. The path built below uses the same "files/" folder and name as
        // the copy's destination.
        if (!StorageUtil.getInstance().hasInternalFile(RING_BACK_FILE)) {
            AppManager.log('d', TAG, "ring back not exists,copy from assets", true);
            StorageUtil.getInstance().copyAssetToFile(RING_BACK_FILE, "files/", RING_BACK_FILE);
        }
        String ringBackPath = StorageUtil.getInstance().getInternalPath() + "files/" + RING_BACK_FILE;
        FYClient.instance().setRingback(ringBackPath);
        // Online status is reported only while a BaseActivity instance exists. Otherwise this only
        // logs.
        if (BaseActivity.getInstance() == null) {
            AppManager.log('e', TAG, "BaseActivity 为空", true);
        } else {
            TaskHelper.getInstance().reportStatus(true);
        }
    }

    @Override
    public void onConnectionFailed(FYError error) {
        // CONNECT_FAILED lets a later login() try to connect again.
        setCallState(CallState.CONNECT_FAILED);
        AppManager.log('e', TAG, String.format(
                "fy disconnect\n" +
                        "error code-->%d\n" +
                        "sub code-->%d\n" +
                        "error msg-->%s",
                error.code, error.subCode, stripBrandToken(error.msg))
                , true);
        // Only logs here. Reconnecting is left to a later login call.
        if (BaseActivity.getInstance() == null) {
            AppManager.log('e', TAG, "BaseActivity 为空", true);
        }
    }

    @Override
    public void onCallbackSuccessful() {

    }

    @Override
    public void onCallbackFailed(FYError error) {

    }
}
