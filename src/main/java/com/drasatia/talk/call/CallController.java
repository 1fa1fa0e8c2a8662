/*
 * Abstract base for a call backend. Subclasses supply the platform call operations (accept,
 * reject, hang up, ring, audio), while this class routes call events to the UI through two Android
 * Handlers and applies the ring and vibration policy. Events go through sendToHandler, which
 * prefers the outgoing-call handler, then the incoming one, and otherwise starts a HandlerWaiter
 * thread that waits briefly for an incoming handler to register. A one-shot skipNextMessage flag,
 * set by the startCall methods, swallows the next event. Ring and vibrate decisions come from
 * CallManager's preference checks, and CallResult carries an outcome code, reason and message.
 */
package com.drasatia.talk.call;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.receiver.TransferCallReceiver;

import java.io.Serializable;

public abstract class CallController {
    protected static final Object LOCK = new Object();
    /**
     * Static, and reset by each constructor to the subclass's simple name, so the last constructed
     * controller sets the log tag for all of them, HandlerWaiter included.
     */
    protected static String TAG = "CallController";
    /**
     * Values placed in Message.what when events are passed to sendToHandler.
     */
    public static final int MSG_CALL_IN = 0x1000;
    public static final int MSG_CALL_OUT = 0x1001;
    public static final int MSG_CALL_STATE = 0x1002;
    public static final int MSG_CALL_ERROR = 0x1003;
    public static final int MSG_CALL_TIMEOUT = 0x1004;
    protected Handler inHandler;
    protected Handler outHandler;
    protected boolean vibrateOn;
    /**
     * One-shot: when true, sendToHandler drops the next event and clears the flag.
     */
    protected boolean skipNextMessage;
    protected Vibrator vibrator;
    protected Context context;
    protected TransferCallReceiver transferReceiver;

    /**
     * CallResult is an inner class, so it needs this controller; the new result has CODE_UNKNOWN,
     * reason -1 and the generic failure text.
     */
    public CallResult createResult() {
        CallResult result = new CallResult();
        return result;
    }

    /**
     * Maps a CallResult code to a localized string. Both network codes share one text, and any
     * unlisted code, CODE_UNKNOWN included, falls back to voip_call_fail. The context field must
     * be set.
     */
    public String getErrorMessage(int code) {
        int resId = R.string.voip_call_fail;
        switch (code) {
            case CallResult.CODE_NETWORK_UNSTABLE: {
                resId = R.string.voip_calling_network_instability;
                break;
            }
            case CallResult.CODE_NETWORK_ERROR: {
                resId = R.string.voip_calling_network_instability;
                break;
            }
            case CallResult.CODE_BUSY: {
                resId = R.string.voip_calling_busy;
                break;
            }
            case CallResult.CODE_REFUSED: {
                resId = R.string.voip_calling_refuse;
                break;
            }
            case CallResult.CODE_TIMEOUT: {
                resId = R.string.voip_calling_timeout;
                break;
            }
            case CallResult.CODE_OFFLINE: {
                resId = R.string.voip_not_online;
                break;
            }
        }
        return context.getString(resId);
    }

    public void addHandler(Handler inHandler) {
        AppManager.log('d', TAG, "set call in handler");
        this.inHandler = inHandler;
    }

    public void setCallOutHandler(Handler outHandler) {
        AppManager.log('d', TAG, "set call out handler");
        this.outHandler = outHandler;
    }

    /**
     * Clears only the slot that holds this exact handler object. A null handler changes nothing;
     * an unregistered handler changes nothing and only logs a warning.
     */
    public void clearHandler(Handler handler) {
        if (handler != null) {
            if (inHandler == handler) {
                inHandler = null;
                AppManager.log('i', TAG, "清除call in handler");
            } else if (outHandler == handler) {
                outHandler = null;
                AppManager.log('i', TAG, "清除call out handler");
            } else {
                AppManager.log('w', TAG, "2个通话handler不一致，不执行清除");
            }
        }
    }

    protected CallController() {
        TAG = getClass().getSimpleName();
    }

    /**
     * Routing order: a pending skip wins, then outHandler, then inHandler. With neither handler
     * set, the event goes to a background HandlerWaiter instead of being dropped at once.
     */
    protected void sendToHandler(int flag, Object paramObj) {
        if (skipNextMessage) {
            skipNextMessage = false;
        } else if (outHandler != null) {
            postMessage(outHandler, flag, paramObj);
        } else if (inHandler == null) {
            new Thread(new HandlerWaiter(this, flag, paramObj)).start();
        } else {
            postMessage(inHandler, flag, paramObj);
        }
    }

    void postMessage(Handler handler, int flag, Object paramObj) {
        // obtainMessage takes a pooled Message bound to this handler, and sendMessage queues it
        // for the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = flag;
        msg.obj = paramObj;
        handler.sendMessage(msg);
    }

    private void initVibrator() {
        if (vibrator == null) {
            // Uses the application context rather than the controller's own context field, so it
            // does not depend on that field.
            vibrator = (Vibrator) JuziApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public abstract void init(Context ctx);

    public abstract void setRingtoneUri(Uri ringtoneUri);

    public abstract void acceptCall(String accountId);

    public abstract boolean isOnline();

    public abstract void rejectCall(String callUid, int reason);

    public abstract void hangUp();

    public abstract void destroy();

    public abstract boolean isRinging();

    /**
     * Silences the ringtone and vibration for random calls, saving the current vibrate state in
     * vibrateOn so stop() can restore it.
     */
    public void enterRandomCallMode() {
        setRingtoneUri(null);
        vibrateOn = isVibrating();
        setVibrateEnabled(false);
    }

    /**
     * Without a preceding enterRandomCallMode, this restores the default false.
     */
    public void stop() {
        stopRing();
        setVibrateEnabled(vibrateOn);
    }

    public abstract void login();

    public abstract boolean isVibrateEnabled();

    public abstract void hold();

    public abstract void stopRing();

    public abstract String getRingtonePath();

    public abstract boolean isVibrating();


    public void uploadCallLog() {
    }

    public void toggleRing() {
        setSpeakerOn(!isRinging());
    }

    public void toggleVibrate() {
        setMicMuted(!isVibrateEnabled());
    }

    public abstract void setSpeakerOn(boolean isOpen);

    public abstract void setMicMuted(boolean isMute);

    public abstract void configureAudio(boolean first, boolean second);


    /**
     * Cancels vibration; does nothing if the vibrator was never obtained, and any exception is
     * only printed.
     */
    public void stopVibrate() {
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void setVibrateEnabled(boolean startVibrate);

    /**
     * Both flags come from CallManager's checks of ringer mode, do-not-disturb period and the
     * user's reminder settings.
     */
    protected void updateRingState() {
        boolean vibrationEnable = CallManager.getInstance().isShakeAllowed();
        boolean soundEnable = CallManager.getInstance().isSoundAllowed();
        applyRingAndVibrate(soundEnable, vibrationEnable);
    }

    protected void applyRingAndVibrate(boolean ringEnable, boolean vibrateEnable) {
        AppManager.log('d', TAG, String.format("ring-->%s;vibrate-->%s", ringEnable, vibrateEnable));
        // 铃声不可用而系统为正常响铃模式时调用stopRinging
        if (!TextUtils.isEmpty(CallController.this.getRingtonePath())) {
            // Ringing is stopped only when a ringtone is configured, sound is not allowed, and the
            // device is in normal ringer mode.
            if (!ringEnable && CallManager.getInstance().isNormalRingerMode()) {
                CallController.this.stopRinging();
            }
        }
        initVibrator();
        try {
            // Skipping when already vibrating avoids restarting the pattern. vibrate(pattern, 0)
            // waits 1 s and vibrates 1 s, twice, then repeats from index 0 until cancel() is
            // called.
            if (vibrateEnable && !CallController.this.isVibrating()) {
                long[] pattern = {1000, 1000, 1000, 1000};
                vibrator.vibrate(pattern, 0);
            } else if (!vibrateEnable) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void stopRinging();

    /**
     * Sets the skip flag before rejecting, so with skipCallback true the next event sent through
     * sendToHandler is swallowed; the flag stays set until some sendToHandler call consumes it.
     */
    public void startCallWithReason(String callId, int reason, boolean skipCallback) {
        skipNextMessage = skipCallback;
        rejectCall(callId, reason);
    }

    /**
     * Same one-shot skip as startCallWithReason, applied around sendCallMessage.
     */
    public void startCallWithFlag(String callId, boolean skipCallback) {
        skipNextMessage = skipCallback;
        sendCallMessage(callId);
    }

    public abstract void sendCallMessage(String callId);

    public abstract String makeCallTag(String callId, String selfName);

    public abstract int getCallMediaType(Bundle bundle);

    public abstract String getCallerVoipId(Bundle bundle);

    public abstract String getCallSignature(String callParam, String callerName);

    public abstract String getCallId(Bundle bundle);

    /**
     * Inner (non-static) class: the constructors that take no message read the enclosing
     * controller's context, so that context must be set.
     */
    public class CallResult implements Serializable {
        public static final int CODE_UNKNOWN = -1;
        public static final int CODE_NETWORK_UNSTABLE = 0;
        public static final int CODE_NETWORK_ERROR = 1;
        public static final int CODE_BUSY = 2;
        public static final int CODE_REFUSED = 3;
        public static final int CODE_TIMEOUT = 4;
        public static final int CODE_OFFLINE = 5;
        private int code;
        private int reason;
        private String message;

        public CallResult() {
            this(CODE_UNKNOWN);
        }

        public CallResult(int resultCode) {
            // The default message is the generic call-failure string, and the next constructor
            // defaults the reason to -1.
            this(resultCode, context.getString(R.string.voip_call_fail));
        }

        public CallResult(int resultCode, String resultMessage) {
            this(resultCode, -1, resultMessage);
        }

        public CallResult(int resultCode, int errorReason, String resultMessage) {
            this.code = resultCode;
            this.reason = errorReason;
            this.message = resultMessage;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Returns the same text as getMessage.
         */
        public String getDescription() {
            return message;
        }
    }

    public static class TypeFlags {

        public static final int TYPE_INCOMING = 0;
        public static final int TYPE_OUTGOING = 1;
    }

    public static class StateFlags {

        public static final int STATE_IDLE = 0;
        public static final int STATE_ACTIVE = 1;
    }
}
