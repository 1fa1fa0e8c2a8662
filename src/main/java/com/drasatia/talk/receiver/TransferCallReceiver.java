/*
 * Screens each incoming VoIP call before the in-call screen opens. The CallController reads the
 * caller voipId and call id from the extras and holds the call. The call is hung up and recorded
 * as missed if the caller is inside its block window, if the mode is 3 (friend call), or if the
 * mode is 2 (random call) or 1 and the caller is not the random-match peer; each refusal also
 * stops vibration. Calls that pass pause any playing audio and open the ACTION_VOIP_INCALL
 * activity with the original extras.
 */
package com.drasatia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.AnonymousCallActivity;
import com.drasatia.talk.activity.RandomMatchActivity;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.audio.PlayerFactory;
import com.drasatia.talk.call.CallController;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.AudioPlayer;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.library.UserCallRecord;
import com.drasatia.talk.model.CallResult;
import com.drasatia.talk.util.PreferencesUtil;

public class TransferCallReceiver extends BroadcastReceiver {

	public static String ACTION_TRANSFER_CALL = "com.drasatia.talk.TRANSFER_CALL_RECEIVER";
	/**
	 * A blocked caller stays blocked until more than 5000 ms have passed since the stored
	 * block_time.
	 */
	private static final int BLOCK_TIMEOUT_MS = 5000;
	private CallController sdkManager;
	private String voipId;
	private String callId;
	private String TAG = "TransferCallReceiver";
	
	public TransferCallReceiver() {
		this.TAG = this.getClass().getSimpleName();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		sdkManager = CallManager.getInstance().getCallController();
		voipId = sdkManager.getCallerVoipId(b);
		callId = sdkManager.getCallId(b);
		
		// Without both ids the call is left alone, not even held.
		if(voipId == null || callId == null) {
			return;
		}
		
		AppManager.log('d', TAG, String.format("SDK账户voipId-->%s\n当前电话id-->%s", voipId, callId));
		
		// The hold comes before every check, so each later path either hangs the call up or hands
		// it to the in-call activity.
		sdkManager.hold();

		int mode = RunTimeConfig.getInstance().getMode();
		
		if(!isNotBlocked(voipId)) {
			AppManager.log('w', TAG, "处于block time,直接挂断");
			this.hangUpCall(callId, 0);
			UserCallRecord.recordCallForced(CallResult.CALL_MISS.getLabel(), voipId, null, voipId, JuziMessage.CallRecordType.missed, true);
			this.endCall();
			return ;
		}

		if (mode == 2) { // 随机通话中

			AnonymousCallActivity act = AnonymousCallActivity.getCurrent();
			// A random-call activity in call state 2 means a third caller is ringing during the
			// random call, so this call is refused.
			if (act != null && act.getCallState() == 2) {
				AppManager.log('w', TAG, "随机中可能有第三方电话打进来，拒接");
				this.hangUpCall(callId, 0);
				UserCallRecord.recordCallForced(CallResult.CALL_MISS.getLabel(), voipId, null, voipId, JuziMessage.CallRecordType.missed, true);
				this.endCall();
				return;
			}
			
			// Otherwise the caller must be the random-match peer.
			if(!this.checkVoipMatch()) {
				endCall();
				return ;
			}
			
		} else if(mode == 1) {

			// Mode 1 applies the same peer check as mode 2, without the call-state test.
			if(!this.checkVoipMatch()) {
				endCall();
				return ;
			}

		} else if(mode == 3){ // 好友通话中
			
			AppManager.log('w', TAG, "当前正在好友通话，拒接此电话");
			this.hangUpCall(callId, 0);
			UserCallRecord.recordCallForced(CallResult.CALL_MISS.getLabel(), voipId, null, voipId, JuziMessage.CallRecordType.missed, true);
			this.endCall();
			return ;
		}

		// Calls in any mode other than 1, 2 or 3 reach this point with only the block check
		// applied.
		AudioPlayer player = PlayerFactory.getCurrentPlayer();
		if (player != null && player.isPlaying()) {
			player.pause();
		}

		Intent i = new Intent();
		i.setAction("com.drasatia.talk.ACTION_VOIP_INCALL");
		// NEW_TASK is needed because the activity is started from a receiver context rather than
		// an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(b);
		context.startActivity(i);

	}

	private void hangUpCall(String cid, int delaySeconds) {
		sdkManager.startCallWithReason(cid, delaySeconds, true);
	}

	private void endCall() {
		sdkManager.stopVibrate();
	}

	/**
	 * Accepts only when a RandomMatchActivity is active and its cancelIfPeer returns true for this
	 * voipId; otherwise it records a forced missed call, hangs up with no delay and returns false.
	 */
	private boolean checkVoipMatch() {
		boolean canAccept = true;

		if (RandomMatchActivity.getActiveInstance() != null && RandomMatchActivity.getActiveInstance().cancelIfPeer(this.voipId)) {      
			AppManager.log('w', TAG, "随机匹配中SDK先来电且voip匹配成功，允许接听");
		} else {
			AppManager.log('w', TAG, "随机匹配中SDK先来电且voip匹配失败，拒接电话");
			UserCallRecord.recordCallForced(CallResult.CALL_MISS.getLabel(), voipId, null, voipId, JuziMessage.CallRecordType.missed, true);
			this.hangUpCall(callId, 0);
			canAccept = false;
		}
		return canAccept;
	}
	
	/**
	 * Reads block_voip_id and block_time from the juzi_run_config prefs. For block_time 10000 and
	 * a current time of 14000, the gap of 4000 is not over 5000, so the caller is blocked. At
	 * 15001 the gap is 5001, so the stored block is removed and the call is allowed. A different
	 * voipId is never blocked.
	 */
	private boolean isNotBlocked(String voipId) {
		boolean notBlocked = true;;
		SharedPreferences sp = PreferencesUtil.getInstance(JuziApplication.mContext).getUserPrefs("juzi_run_config");
		String voip = sp.getString("block_voip_id", "unknow");
		
		if(voipId.equals(voip)) {
			long blockTime = sp.getLong("block_time", 0);
			if(System.currentTimeMillis() - blockTime > BLOCK_TIMEOUT_MS ) { //超过blockTime
				AppManager.log('i', TAG, "超出block time,允许接通");
				SharedPreferences.Editor edit = sp.edit();
				edit.remove("block_voip_id");
				edit.remove("block_time");
				// commit writes synchronously, so the block is already cleared when the method
				// returns.
				edit.commit();  // 清除block
			}else {
				notBlocked = false;
			}
		}
		
		return notBlocked;
	}
	
}
