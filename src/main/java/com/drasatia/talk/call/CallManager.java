/*
 * Singleton front for call features. It picks the call backend and account fields according to a
 * mode (MODE_FY at construction), builds the Intents that open the outgoing and incoming call
 * screens, and answers whether ring and vibration are allowed right now. Those answers combine the
 * device ringer mode from AudioManager with reminder settings read from shared preferences, both
 * obtained lazily on first use. CallController.updateRingState reads isSoundAllowed and
 * isShakeAllowed from here.
 */
package com.drasatia.talk.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.TaskHelper;
import com.drasatia.talk.activity.AnonymousCallActivity;
import com.drasatia.talk.activity.CallInActivity;
import com.drasatia.talk.activity.CallOutActivity;
import com.drasatia.talk.call.voip.FyCallManager;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;

public class CallManager {
    private static String tag;
    /**
     * volatile together with the double-checked lock in getInstance gives one instance per process
     * until destroy() clears it.
     */
    private static volatile CallManager instance;
    private static final Object lock = new Object();
    private Context context;
    private static boolean initialized = false;
    private AudioManager audioManager;
    private int mode;
    private SharedPreferences preferences;

    private CallManager() {
        tag = getClass().getSimpleName();
        mode = ModeConstants.MODE_FY;
        context = JuziApplication.mContext;
    }

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tears down the current backend and drops the singleton; the next getInstance builds a new
     * manager whose services are loaded lazily again.
     */
    public static void destroy() {
        if (instance != null) {
            instance.getCallController().destroy();
            instance = null;
        }
    }

    /**
     * Returns FyCallManager's singleton for MODE_FY and null for any other mode.
     */
    public CallController getCallController() {
        switch (mode) {
            case ModeConstants.MODE_FY: {
                return FyCallManager.getInstance();
            }
        }
        return null;
    }

    public ApiEndpoint getDetailRequestType() {
        switch (mode) {
            case ModeConstants.MODE_CCP: {
                return ApiEndpoint.USER_RL_DETAIL;
            }
        }
        return ApiEndpoint.USERS_FY_DETAIL;
    }

    /**
     * Builds a mode-specific Callable and passes it to UserBasic.querySyncInBack: MODE_CCP looks
     * the signature up as a user name, every other mode as a phone number.
     */
    public UserBasic queryUserBasic(String signature) {
        UserBasic userBasic;
        switch (mode) {
            case ModeConstants.MODE_CCP: {
                userBasic = UserBasic.querySyncInBack(new RlUserQuery(this, signature));
                break;
            }
            default: {
                userBasic = UserBasic.querySyncInBack(new FyUserQuery(this, signature));
            }
        }
        return userBasic;
    }

    /**
     * A null user gives an empty id; otherwise the id field matching the mode is returned, and
     * that field may itself be null.
     */
    public String getAccountId(UserBasic ub) {
        String accId;
        if (ub == null) {
            accId = "";
        } else {
            switch (mode) {
                case ModeConstants.MODE_CCP: {
                    accId = ub.getRlVoipAccount();
                    break;
                }
                default: {
                    accId = ub.getFyAccountId();
                }
            }

        }
        return accId;
    }

    /**
     * Same mode rule applied to the signed-in user's record. A null record gives an empty string,
     * but null nested account objects are not checked.
     */
    public String getAccountIdFromSelf(SelfUserInfo userInfoRes) {
        String accId;
        if (userInfoRes == null) {
            accId = "";
        } else {
            switch (mode) {
                case ModeConstants.MODE_CCP: {
                    accId = userInfoRes.getRlVoiceAccount().getVoipAccount();
                    break;
                }
                default: {
                    accId = userInfoRes.getFyAccountRes().getFyAccountId();
                }
            }
        }
        return accId;
    }

    /**
     * Reads the service number from ConfigManager under a mode-specific key; an unknown mode
     * yields an empty string.
     */
    public String getPhoneNumber() {
        String number;
        switch (mode) {
            case ModeConstants.MODE_CCP: {
                number = ConfigManager.getInstance().getValue("ccp.phone");
                break;
            }
            case ModeConstants.MODE_FY: {
                number = ConfigManager.getInstance().getValue("fy.phone");
                break;
            }
            default: {
                number = "";
            }
        }
        return number;
    }

    /**
     * Only MODE_CCP compares the signatures, and a null user signature counts as different there;
     * every other mode treats any pair as the same account.
     */
    public boolean isSameAccount(String userSignature, String resSignature) {
        boolean isSame = true;
        switch (mode) {
            case ModeConstants.MODE_CCP: {
                if (userSignature == null || !userSignature.equals(resSignature)) {
                    isSame = false;
                }
                break;
            }
        }
        return isSame;
    }

    /**
     * True when no anonymous call screen is current.
     */
    public static boolean isNoCallActivity() {
        return AnonymousCallActivity.getCurrent() == null;
    }

    public static void startOutgoingCall(Activity activity, UserDetail userDetail, String callParam, int callMode) {
        startOutgoingCall(activity, userDetail, callParam, callMode, null);
    }

    public static void startOutgoingCall(Activity activity, UserDetail userDetail, String callParam, int callMode, String uuid) {
        startOutgoingCall(activity, userDetail, callParam, callMode, uuid, false, null, null);
    }

    /**
     * Sets the runtime call mode before launching, then packs everything into one Bundle. The
     * guid, anonymity flag and both serializables are stored even when they are null or false,
     * under the same keys startIncomingCall uses.
     */
    public static void startOutgoingCall(Activity activity, UserDetail userDetail, String callParam, int callMode, String uuid, boolean isAnonymous, AnonymousMatchTopicRes anonymousMatchTopicRes, VoiceValueBasic voiceValueBasic) {
        RunTimeConfig.getInstance().setMode(callMode);
        Intent intentToCall = new Intent(activity, CallOutActivity.class);
        Bundle bdlCalling = new Bundle();
        bdlCalling.putSerializable("userDetail", userDetail);
        bdlCalling.putString("voipId", callParam);
        bdlCalling.putString("guid", uuid);
        bdlCalling.putBoolean("mBoolean", isAnonymous);
        bdlCalling.putSerializable("mSerializable", anonymousMatchTopicRes);
        bdlCalling.putSerializable("mSerializableSecond", voiceValueBasic);
        bdlCalling.putInt("taskId", TaskHelper.getInstance().getTaskId(0));
        intentToCall.putExtras(bdlCalling);
        activity.startActivity(intentToCall);
    }

    public static void startIncomingCall(Activity activity, UserDetail userDetail) {
        startIncomingCall(activity, userDetail, null);
    }

    public static void startIncomingCall(Activity activity, UserDetail userDetail, String uuid) {
        startIncomingCall(activity, userDetail, uuid, false, null, null);
    }

    /**
     * Unlike the outgoing path, it leaves RunTimeConfig untouched, puts no voipId, and marks
     * startMode as manual.
     */
    public static void startIncomingCall(Activity activity, UserDetail userDetail, String uuid, boolean isAnonymous, AnonymousMatchTopicRes anonymousMatchTopicRes, VoiceValueBasic voiceValueBasic) {
        Intent intentTcInfo = new Intent(activity, CallInActivity.class);
        Bundle bdlCallInfo = new Bundle();
        bdlCallInfo.putSerializable("userDetail", userDetail);
        bdlCallInfo.putInt("startMode", CallInActivity.START_MODE_MANUAL);
        bdlCallInfo.putString("guid", uuid);
        bdlCallInfo.putBoolean("mBoolean", isAnonymous);
        bdlCallInfo.putSerializable("mSerializable", anonymousMatchTopicRes);
        bdlCallInfo.putSerializable("mSerializableSecond", voiceValueBasic);
        bdlCallInfo.putInt("taskId", TaskHelper.getInstance().getTaskId(0));
        intentTcInfo.putExtras(bdlCallInfo);
        activity.startActivity(intentTcInfo);
    }

    private void initAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void initPreferences() {
        if (preferences == null) {
            preferences = PreferencesUtil.getInstance(context).getImDataPrefs();
        }
    }

    /**
     * AudioManager is fetched on first use and cached. Every ring check queries the current mode,
     * so a change in system settings applies at once.
     */
    private int getRingerMode() {
        initAudioManager();
        int mode = audioManager.getRingerMode();
        AppManager.log('d', tag, "当前振铃模式-->" + mode);
        return mode;
    }

    public boolean isNormalRingerMode() {
        return getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * True for both normal and vibrate ringer modes.
     */
    public boolean isRingerOn() {
        return getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    public boolean isSoundAllowed() {
        boolean result = false;
        // Sound requires normal ringer mode, no exemption, notifications on and no quiet period.
        // Only then is the user's sound switch consulted; otherwise the result is false.
        if (isNormalRingerMode() && !ToastUtil.isExempt() && !isMessageNotifyOff() && !isSilentPeriod()) {
            result = isSoundEnabled();
        }
        AppManager.log('i', tag, "当前状态声音状态--->" + result);
        return result;
    }

    public boolean isShakeAllowed() {
        // Unlike sound, vibration does not depend on the ringer mode, so it can be allowed while
        // the phone is on vibrate or silent.
        return !ToastUtil.isExempt() && !isMessageNotifyOff() && !isSilentPeriod() && isShakeEnabled();
    }

    public boolean isMessageNotifyOff() {
        initPreferences();
        // With the key unset, the default true means notifications count as on.
        return !preferences.getBoolean("remind_message_all_check", true);
    }

    /**
     * The quiet period applies only when its switch is on (default off) and DateUtil.isWithinHours
     * accepts the stored start and end, both defaulting to 0.
     */
    public boolean isSilentPeriod() {
        initPreferences();
        int startTime = preferences.getInt("remind_slient_start", 0);
        int endTime = preferences.getInt("remind_slient_end", 0);
        boolean isOpen = preferences.getBoolean("remind_slient_check", false);
        AppManager.log('i', tag, String.format("是否勿扰-->%s\n开始时间-->%d\n结束时间-->%d\n", isOpen, startTime, endTime));
        return isOpen && DateUtil.isWithinHours(startTime, endTime);
    }

    /**
     * Defaults to true when the setting has never been saved; isShakeEnabled follows the same
     * rule.
     */
    public boolean isSoundEnabled() {
        initPreferences();
        return preferences.getBoolean("remind_sound_check", true);
    }

    public boolean isShakeEnabled() {
        initPreferences();
        return preferences.getBoolean("remind_shake_check", true);
    }

    public void setSpeakerMode(boolean isOpen) {
        if (isOpen) {
            getCallController().stopRing();
        } else {
            getCallController().setRingtoneUri((Uri) null);
        }
    }

    public void setVibrateMode(boolean isOpen) {
        getCallController().setVibrateEnabled(isOpen);
    }

    /**
     * Private constants, so only CallManager can compare against them.
     */
    public static class ModeConstants {

        private static final int MODE_CCP = 0;
        private static final int MODE_FY = 1;
    }
}
