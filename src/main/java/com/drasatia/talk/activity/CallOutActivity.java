/*
 * Runs the caller's side of an outgoing voice call. initData reads the peer and call ids from the
 * intent extras, then either places the call through the call controller or, when no voipId is
 * given, starts a ring timeout. Controller callbacks (onCallTip, onCallStarted, onCallFailed,
 * onCallEnded) update the shared callState field: 0 or 5 while ringing, 1 once answered, 2 once
 * over. vibratePraise redraws the screen from that value. pendingCallId ties each callback to the
 * call this screen placed. On network failures the server is asked, through IS_CAN_CALL_OFFLINE,
 * whether a phone-number fallback is allowed, and onSuccess and onFailure act on its answer.
 */
package com.drasatia.talk.activity;

import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.call.CallController.CallResult;
import com.drasatia.talk.entity.CallAuth;
import com.drasatia.talk.entity.CallAuthModel;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.library.UserCallRecord;
import com.drasatia.talk.model.MissedCallType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.receiver.CallingReceiver;
import com.drasatia.talk.viewholder.CallViewHolder;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullUpView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CallOutActivity extends AnonymousCallActivity
{

	/**
	 * Ring wait in milliseconds (50 s) before MSG_RESUME reaches uiHandler. It is used when there
	 * is no voipId, or when the offline call is refused or its check fails.
	 */
	private static int	DEFAULT_CALL_TIMEOUT_MS	= 50000;
	private String voipId;
	private CallingReceiver callingReceiver;
	/**
	 * Set by onCallFailed on network errors so that onSuccess can read its code, or show it, once
	 * the offline-call check answers.
	 */
	private CallResult lastErrorInfo;
	private final String logTag = "CallOutActivity";
	/**
	 * One shared runnable, built with this activity, posted 1500 ms after a failure or after an
	 * answered call ends.
	 */
	final Runnable timeoutRunnable = new FinishActivityRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		anchorView = LayoutInflater.from(this).inflate(R.layout.layout_call, null);
		setContentView(anchorView);
		// Registers uiHandler with the call controller so that outgoing-call events are delivered
		// to this activity.
		CallManager.getInstance().getCallController().setCallOutHandler(uiHandler);
		initUi();

		refreshCallUi(UserBasic.GENDER_MALE);
		checkRecordPermission();
		enableScreenFlags();
		if (isRandomCall)
			startMatchTimer();
	}

	@Override
	protected void onReady()
	{
		super.onReady();
		ImageLoader.getInstance().displayImage(peerBasic.getHeaderThumb(), viewHolder.getFemaleHeader());
	}

	@Override
	protected void initViews()
	{
		pullUpView = (PullUpView) anchorView.findViewById(R.id.call_gesture_controll);
		pullUpView.setCallback(this);
		// 创建viewHolder
		viewHolder = new CallViewHolder(anchorView);

		truthPanel = viewHolder.getControlHolder();

		// Outgoing calls start on the calling controls; the in-call control set stays hidden.
		viewHolder.getOnCallControl().setVisibility(View.GONE);
		viewHolder.getCallingControl().setVisibility(View.VISIBLE);
		super.initViews();
	}

	@Override
	protected void initData()
	{
		callManager = CallManager.getInstance().getCallController();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			ToastUtil.showToast("参数错误");
			AppManager.log('e', logTag, "bundle 为空");
			finish();
		}
		else
		{
			// The "taskId" extra defaults to -1 when it is absent.
			savedAudioModeB = bundle.getInt("taskId", -1);
			peerDetail = (UserDetail) bundle.getSerializable("userDetail");
			if (peerDetail == null)
			{
				ToastUtil.showToast("参数错误");
				AppManager.log('e', logTag, "UserDetail 为空");
				finish();
			}
			else
			{
				peerBasic = peerDetail.getUserBasic();
				if (peerBasic == null)
				{
					ToastUtil.showToast("参数错误");
					AppManager.log('e', logTag, "UserBasic 为空");
					finish();
				}
				else
				{
					voipId = bundle.getString("voipId");
					myGuid = bundle.getString("guid");
					readyToStart = bundle.getBoolean("mBoolean");

					// Without a voipId the call cannot be placed, so the screen waits on the ring
					// timeout (state 5, receiver registered, missed call reported). Otherwise the
					// call is placed at once.
					if (ToastUtil.isEmpty(voipId))
					{
						AppManager.log('e', logTag, "VoipId 为空,等待");
						startRingTimeout();
					}
					else
					{
						requestTruthOrDare();
					}

					// Overwrites the 5 set by startRingTimeout; both values draw the same calling
					// layout in vibratePraise.
					callState = 0;
					vibratePraise();
					showPeerDetail(peerDetail);
					super.initData();

				}
			}
		}
	}

	/**
	 * Creates CallingReceiver on first use and registers it at priority 1000 for the
	 * MESSAGE_RECEIVED action. onDestroy unregisters it when it is non-null.
	 */
	private void finishIfEnded()
	{
		if (callingReceiver == null)
		{
			callingReceiver = new CallingReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("com.drasatia.talk.MESSAGE_RECEIVED_ACTION");
		this.registerReceiver(callingReceiver, filter);
	}

	/**
	 * 派发一个通话任务
	 */
	private void requestTruthOrDare()
	{
		if (callManager == null)
		{
			return;
		}
		// Cancels any pending ring timeout, then asks the controller for a tag built from the
		// peer's voipId and this device's voipId. That tag becomes pendingCallId, which later
		// callbacks compare against. A null tag or any exception takes the sendFriendRequest path.
		try
		{
			uiHandler.removeMessages(MSG_RESUME);
			pendingCallId = callManager.makeCallTag(voipId, JuziApplication.getVoipId());
			if (pendingCallId == null)
			{
				sendFriendRequest();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendFriendRequest();
		}
	}

	/**
	 * 无条件使用离线通话方式
	 * 
	 * @param phoneNumber
	 */
	private void startOfflineCall(final String phoneNumber)
	{
		if (callManager == null)
		{
			return;
		}
		// The signature built from the peer's number and this user's number becomes pendingCallId.
		// Only an exception falls back to sendFriendRequest; a null result is stored as it is.
		try
		{
			String myPhoneNum = CallManager.getInstance().getPhoneNumber();
			pendingCallId = callManager.getCallSignature(phoneNumber, myPhoneNum);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendFriendRequest();
		}
	}

	/**
	 * Call-setup failure path: shows a connection toast, asks the controller to log in again,
	 * leaves random matching and posts timeoutRunnable after 1500 ms.
	 */
	private void sendFriendRequest()
	{
		ToastUtil.showToast("您与通话服务器连接有点异常，请稍后重试");
		CallManager.getInstance().getCallController().login();
		AppManager.log('e', logTag, "呼叫失败");

		releaseWakeLock();
		uiHandler.postDelayed(timeoutRunnable, 1500);
	}

	/**
	 * Only logs and calls quitRandomMatch.
	 */
	private void releaseWakeLock()
	{
		AppManager.log('e', logTag, "本地拨打失败，退出随机系统");
		quitRandomMatch();
	}

	/**
	 * Resets to the ringing state and cancels the ring timeout, then redials with the same voipId.
	 * With no voipId it shows the controller's default result as a failure, or goes idle when
	 * there is no controller.
	 */
	public void onRecall()
	{
		try
		{
			// 将呼叫的相关状态设为初始状态
			callState = 0;
			uiHandler.removeMessages(MSG_RESUME);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(voipId))
		{
			if (callManager != null)
			{
				CallResult errorInfo = callManager.createResult();
				showCallFailure(errorInfo);
			}
			else
			{
				setStateIdle();
			}
		}
		// 安排一个通话任务
		else
		{
			requestTruthOrDare();
		}
	}

	/**
	 * 按通话状态刷新界面
	 */
	private void vibratePraise()
	{
		// States 0 and 5 show the calling text, 1 starts the chronometer and shows the in-call
		// buttons, and 2 closes the screen. Any other value changes nothing.
		switch (callState)
		{
		case 0:
		case 5:
			// Random calls let updateControls lay out the buttons. Direct calls hide the random
			// controls, the speaker toggle, and the truth and gift buttons while ringing.
			if (callType == RunTimeConfig.MODE_RANDOM_CALL)
			{
				updateControls(viewHolder);
			}
			else
			{
				viewHolder.getRandomCallControl().setVisibility(View.GONE);
				viewHolder.getCallingControl().setVisibility(View.VISIBLE);
				viewHolder.getMicroOrSpeaker().setVisibility(View.GONE);
				viewHolder.getTruth().setVisibility(View.INVISIBLE);
				viewHolder.getGift().setVisibility(View.INVISIBLE);
			}
				
			if (ToastUtil.isInRandomCall())
			{
				viewHolder.getCallStatus().setText(getString(R.string.randomCallCalling));
			}
			else
			{
				viewHolder.getCallStatus().setText(getString(R.string.callOutCalling));
			}
			// 设置需要展示的组件可见性
			viewHolder.getChronometer().setVisibility(View.GONE);
			viewHolder.getCallStatus().setVisibility(View.VISIBLE);
			break;

		case 1:
			if (callType == RunTimeConfig.MODE_RANDOM_CALL)
			{
				updateControls(viewHolder);
			}
			else
			{
				viewHolder.getRandomCallControl().setVisibility(View.GONE);
				viewHolder.getCallingControl().setVisibility(View.VISIBLE);
				viewHolder.getMicroOrSpeaker().setVisibility(View.VISIBLE);
				// 电话通话中要显示真心话和礼物的按钮
				viewHolder.getTruth().setVisibility(View.VISIBLE);
				viewHolder.getGift().setVisibility(View.VISIBLE);
				// Adds ALIGN_PARENT_LEFT to the hang-up button's existing layout params; the rule
				// stays on the view afterwards.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.getHangUp().getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				viewHolder.getHangUp().setLayoutParams(layoutParams);
			}
			// 设置计时器可见性
			viewHolder.getChronometer().setVisibility(View.VISIBLE);
			viewHolder.getCallStatus().setVisibility(View.GONE);
			// The chronometer counts from now. MSG_TICK is queued one second later; onCallEnded,
			// markCallEnded and onDestroy remove it.
			viewHolder.getChronometer().setBase(SystemClock.elapsedRealtime());
			viewHolder.getChronometer().start();
			Message message = uiHandler.obtainMessage();
			message.what = MSG_TICK;
			uiHandler.sendMessageDelayed(message, 1000);
			break;

		case 2:
			try
			{
				// timeLimited is set only in onCallStarted. An answered call therefore shows the
				// finished text and posts timeoutRunnable after 1.5 s, while an unanswered one
				// finishes at once.
				if (timeLimited)
				{
					timeLimited = false;
					viewHolder.getChronometer().stop();
					viewHolder.getChronometer().setVisibility(View.GONE);
					viewHolder.getCallStatus().setVisibility(View.VISIBLE);
					viewHolder.getCallStatus().setText(R.string.voip_calling_finish);
					// 有通话结束的提示
					uiHandler.postDelayed(timeoutRunnable, 1500);
				}
				else
				{
					finish();
				}
				viewHolder.getCallingControl().setEnabled(false);// 让其不可点击
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		// 1.1、挂电话的按钮
		case R.id.call_hang_up:
			markCallEnded();
			break;
		// 1.2、外放的按钮
		case R.id.call_micro_or_speaker:
			toggleMuteAndRefresh(callManager, viewHolder);
			break;
		case R.id.call_random_change:
			changePartner();
			break;
		case R.id.call_random_mute:
			// The random-mode mute button works only after the call is answered.
			if (timeLimited)
			{
				toggleMuteAndRefresh(callManager, viewHolder);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCallFailed(String callId, CallResult errorInfo)
	{
		super.onCallFailed(callId, errorInfo);
		// 电话接通失败
		AppManager.log('e', logTag, "voip on call makecall failed!!" + "\nreason-->" + errorInfo.getCode());
		releaseMatchManager();
		callState = 2;
		AppManager.log('e', logTag, "call id-->" + callId + "\ncurrent call id-->" + pendingCallId);
		// A failure for a different call id, or any failure while no call id is known, cancels the
		// anonymous match and closes at once without writing a record.
		if (callId == null || !callId.equals(pendingCallId))
		{
			RandomMatchRequest.cancelAnonymousMatch(null);
			ToastUtil.showToast("您与通话服务器连接有点异常，请稍后再试");
			finish();
			return;
		}
		// 随机通话的失败处理
		if (callType == RunTimeConfig.MODE_RANDOM_CALL)
		{
			RandomMatchRequest.cancelAnonymousMatch(null);
			finish();
			return;
		}
		// Empty user id when the peer is unknown; it is used only by the call records below.
		String userId = peerBasic == null ? "" : String.valueOf(peerBasic.getUserId());
		switch (errorInfo.getCode())
		{
		// Network failures hang up the half-open call and keep the error. They then ask the server
		// whether an offline call by phone number is allowed, with the answer arriving in
		// onSuccess or onFailure.
		case CallResult.CODE_NETWORK_UNSTABLE:
			hangupVoipCall(pendingCallId);
			lastErrorInfo = errorInfo;
			checkCanCallOffline(peerBasic, errorInfo);
			break;
		case CallResult.CODE_NETWORK_ERROR:
			hangupVoipCall(pendingCallId);
			lastErrorInfo = errorInfo;
			checkCanCallOffline(peerBasic, errorInfo);
			break;
		// Busy writes a busy record and also sends the peer a missed-call message. Refused writes
		// a record with the same busy label and type but sends no message.
		case CallResult.CODE_BUSY:
			UserCallRecord.recordOutgoingCall(com.drasatia.talk.model.CallResult.CALL_BUSY.getLabel(), userId, peerBasic, voipId, JuziMessage.CallRecordType.busy);
			IMSender.getInstance().sendMessage(UserCallRecord.createMissedCallMessage(peerBasic), false);
			showCallFailure(errorInfo);
			break;
		case CallResult.CODE_REFUSED:
			UserCallRecord.recordOutgoingCall(com.drasatia.talk.model.CallResult.CALL_BUSY.getLabel(), userId, peerBasic, voipId, JuziMessage.CallRecordType.busy);
			showCallFailure(errorInfo);
			break;
		case CallResult.CODE_TIMEOUT:
			UserCallRecord.recordOutgoingCall(com.drasatia.talk.model.CallResult.CALL_TIME_OUT.getLabel(), userId, peerBasic, voipId, JuziMessage.CallRecordType.timedOut);
			showCallFailure(errorInfo);
			break;
		default:
			showCallFailure(errorInfo);
			break;
		}
	}

	/**
	 * Uses the same controller call that markCallEnded uses to hang up a call.
	 */
	private void hangupVoipCall(final String callId)
	{
		callManager.sendCallMessage(callId);
	}

	/**
	 * 启动振铃超时
	 */
	private void startRingTimeout()
	{
		// Replaces any queued MSG_RESUME with one due after DEFAULT_CALL_TIMEOUT_MS. It then marks
		// state 5, registers the receiver and reports a missed call with no type.
		if (uiHandler == null)
		{
			return;
		}
		if (uiHandler.hasMessages(MSG_RESUME))
		{
			uiHandler.removeMessages(MSG_RESUME);
		}
		Message msg = uiHandler.obtainMessage();
		msg.what = MSG_RESUME;
		uiHandler.sendMessageDelayed(msg, DEFAULT_CALL_TIMEOUT_MS);
		callState = 5;
		finishIfEnded();
		reportMissedCall(null);
	}

	/**
	 * 是否离线呼叫
	 * 
	 * @param callerInfo
	 * @param errorInfo
	 */
	private void checkCanCallOffline(UserBasic callerInfo, CallResult errorInfo)
	{
		// Without a peer there is no user id to ask about, so the failure is shown directly.
		if (callerInfo == null)
		{
			showCallFailure(errorInfo);
		}
		else
		{
			RequestParams params = new RequestParams();
			params.put("userId", callerInfo.getUserId());
			AppClient.getInstance(this).post(ApiEndpoint.IS_CAN_CALL_OFFLINE.getPath(), params,
					new SynchronousResponseHandler(this, this, ApiEndpoint.IS_CAN_CALL_OFFLINE));
		}
	}

	/**
	 * 向服务器报告未接通的呼叫
	 */
	private void reportMissedCall(MissedCallType callType)
	{
		// Nothing is reported without a peer. missCallType is sent only when a type is given:
		// startRingTimeout passes null, while the hang-up and timeout paths pass
		// MISS_CALL_TIME_OUT.
		if (peerBasic == null)
			return;
		RequestParams params = new RequestParams();
		params.put("userId", peerBasic.getUserId());
		if (callType != null)
		{
			params.put("missCallType", callType.getCode());
		}
		AppClient.getInstance(this).post(ApiEndpoint.REPORT_MISSING_CALL.getPath(), params,
				new SynchronousResponseHandler(this, this, ApiEndpoint.REPORT_MISSING_CALL));
	}

	/**
	 * @param audioMod
	 *            -1 表示不比较当前模式
	 * @param speakerStateOn
	 * @param force
	 *            为true时仅在通话接通后生效
	 */
	private void applyAudioRoute(int audioMod, boolean speakerStateOn, boolean force)
	{
		// With force set, nothing changes until the call is answered. audioMod -1 skips the mode
		// check; any other value must equal the current RunTimeConfig mode. Example: onCallTip
		// passes (3, false, false), so vibrateEnabled and the mute state become false only while
		// the mode is 3.
		if (force && !timeLimited)
		{
			return;
		}

		if (audioMod != -1 && RunTimeConfig.getInstance().getMode() != audioMod)
		{
			return;
		}

		vibrateEnabled = speakerStateOn;
		setMuteAndRefresh(callManager, viewHolder, speakerStateOn);
	}

	@Override
	protected void onCallTip(String callId)
	{
		super.onCallTip(callId);
		AppManager.log('d', logTag, "voip alerting!!");
		// Alerting events for other call ids are ignored.
		boolean isSameCall = CallManager.getInstance().isSameAccount(callId, pendingCallId);
		if (isSameCall)
		{
			applyAudioRoute(3, false, false);
		}
	}

	@Override
	protected void onCallEnding(String callId)
	{
		super.onCallEnding(callId);
		AppManager.log('d', logTag, "voip on call proceeding!!");
	}

	@Override
	protected void onCallStarted(String callId)
	{
		super.onCallStarted(callId);
		AppManager.log('d', logTag, "voip on call answered!!");
		boolean isSameCall = CallManager.getInstance().isSameAccount(callId, pendingCallId);
		// 通话成功
		if (isSameCall)
		{
			// timeLimited marks the call as answered. The state-2 redraw, the duration record, the
			// random mute button and forced audio changes all read it.
			timeLimited = true;
			setMuteAndRefresh(callManager, viewHolder, false);
			refreshMuteState();
			callState = 1;
			vibratePraise();
			RunTimeConfig.getInstance().setSessionType(2);
			if (callType == RunTimeConfig.MODE_RANDOM_CALL)
			{
				viewHolder.animateControlArea();
				viewHolder.getControlHolder().fadeIn();
			}
			else
			{
				viewHolder.animateControlArea();
			}

		}
	}

	@Override
	protected void onCallEnded(String callId)
	{
		super.onCallEnded(callId);
		AppManager.log('d', logTag, "voip on call released!!");
		if (uiHandler.hasMessages(MSG_TICK))
		{
			uiHandler.removeMessages(MSG_TICK);
		}

		// Random-match mode closes at once, with no call-id check and no record.
		if (callType == RunTimeConfig.MODE_RANDOM_MATCH)
		{
			clearPendingCallId();
			finish();
			return;
		}

		boolean isSameCall = CallManager.getInstance().isSameAccount(callId, pendingCallId);
		if (isSameCall)
		{
			callState = 2;
			// 已接通的通话结束时记录通话时长
			if (timeLimited)
			{
				AppManager.log('d', logTag, "通话正常结束");
				String userId = peerBasic == null ? "" : String.valueOf(peerBasic.getUserId());
				UserCallRecord.recordOutgoingCall(
						String.format(com.drasatia.talk.model.CallResult.CALL_DURATION.getLabel(), DateUtil.formatDuration(getCallDuration())), userId,
						peerBasic, voipId, JuziMessage.CallRecordType.duration);
			}

			setStateIdle();
		}
		else
		{
			AppManager.log('e', logTag, "通话释放异常");
		}

		// pendingCallId is cleared on both branches.
		clearPendingCallId();
	}

	/**
	 * 呼叫过程中，主动挂机
	 */
	@Override
	protected void markCallEnded()
	{
		// With a call id, the call is hung up through the controller. A still-queued ring-timeout
		// message is removed and reported as MISS_CALL_TIME_OUT. An unanswered call not yet in
		// state 2 gets a cancelled record. Both branches then post FinishCallOutIfIdleRunnable
		// after 1 s.
		super.markCallEnded();
		AppManager.log('d', logTag, "Voip talk hand up, CurrentCallId " + pendingCallId);
		try
		{
			if (pendingCallId != null && callManager != null)
			{
				try
				{
					// 挂断掉一个进行中的呼叫
					callManager.sendCallMessage(pendingCallId);
					if (uiHandler.hasMessages(MSG_RESUME))
					{
						AppManager.log('i', logTag, "移除伪呼叫消息队列");
						uiHandler.removeMessages(MSG_RESUME);
						reportMissedCall(MissedCallType.MISS_CALL_TIME_OUT);
					}
					if (uiHandler.hasMessages(MSG_TICK))
					{

						uiHandler.removeMessages(MSG_TICK);
					}

					if (!timeLimited)
					{
						// A call already marked 2 by a failure path has its own record, so no
						// second cancelled record is written.
						if (callState != 2)
						{
							String userId = peerBasic == null ? "" : String.valueOf(peerBasic.getUserId());
							UserCallRecord.recordOutgoingCall(com.drasatia.talk.model.CallResult.CALL_CANCEL.getLabel(), userId, peerBasic,
									voipId, JuziMessage.CallRecordType.cancelled);
						}
						callState = 2;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (uiHandler.hasMessages(MSG_RESUME))
			{
				uiHandler.removeMessages(MSG_RESUME);
				callState = 2;
			}
			uiHandler.postDelayed(new FinishCallOutIfIdleRunnable(this), 1000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPending()
	{
		super.onPending();
		// Reports MISS_CALL_TIME_OUT and records a timed-out call. It then shows the controller's
		// default result, or goes idle when there is no controller.
		reportMissedCall(MissedCallType.MISS_CALL_TIME_OUT);
		String userId = peerBasic == null ? "" : String.valueOf(peerBasic.getUserId());
		UserCallRecord.recordOutgoingCall(com.drasatia.talk.model.CallResult.CALL_TIME_OUT.getLabel(), userId, peerBasic, voipId, JuziMessage.CallRecordType.timedOut);

		if (callManager != null)
		{
			CallResult errorInfo = callManager.createResult();
			showCallFailure(errorInfo);
		}
		else
		{
			setStateIdle();
		}
	}

	private void setStateIdle()
	{
		// State 2 makes vibratePraise finish the screen, or show the end text first after an
		// answered call.
		callState = 2;
		vibratePraise();
	}

	private void showCallFailure(CallResult errorInfo)
	{
		// Sets state 2 and clears timeLimited without redrawing, then shows the result's
		// description in the status line with timeoutRunnable queued 1.5 s ahead. A null errorInfo
		// throws inside the try and is only printed, so nothing is posted.
		try
		{
			String message = String.format("reason code-->%d\nreason-->%s", errorInfo.getCode(), errorInfo.getMessage());
			AppManager.log('i', logTag, message);
			callState = 2;
			timeLimited = false;
			// 有通话结束的提示
			uiHandler.postDelayed(timeoutRunnable, 1500);
			// 显示拨打失败原因
			viewHolder.getCallStatus().setText(errorInfo.getDescription());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String result, ApiEndpoint endpoint)
	{
		switch (endpoint)
		{
		case IS_CAN_CALL_OFFLINE:
			CallAuthModel callAuthModel = CallAuthModel.parse(result, CallAuthModel.class);
			// 直接显示拨打失败提示
			if (callAuthModel == null)
			{
				showCallFailure(lastErrorInfo);
				return;
			}
			CallAuth auth = callAuthModel.getCallAuth();
			int errCode = lastErrorInfo.getCode();
			// The offline call goes ahead only when authorized and isSilenceInTime is false;
			// otherwise the ring timeout runs. For error codes 0 and 1 this thread first sleeps 2
			// s before dialing.
			if (auth.isCallAuth() && !auth.isSilenceInTime())
			{
				if (errCode == 1 || errCode == 0)
				{
					SystemClock.sleep(2000);
				}

				startOfflineCall(auth.getPhoneNumber());
			}
			else
			{
				startRingTimeout();
			}
			break;
		default:
			break;
		}
		// The base handler runs after the local handling for every endpoint.
		super.onSuccess(result, endpoint);
	}

	@Override
	public void onFailure(String error, ApiEndpoint endpoint)
	{
		switch (endpoint)
		{
		case IS_CAN_CALL_OFFLINE:
			// A failed offline check falls back to the ring timeout.
			startRingTimeout();
			break;
		default:
			break;
		}
		super.onFailure(error, endpoint);
	}

	@Override
	protected void onResume()
	{
		acquireWakeLock();
		// The balance is refreshed on each resume only when billing is enabled.
		if (ToastUtil.isBillingEnabled())
			CallBalanceTracker.getInstance().requestBalance(true);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (uiHandler.hasMessages(MSG_TICK))
		{
			uiHandler.removeMessages(MSG_TICK);
		}
		disableScreenFlags();
		// Puts the application's audio mode back to normal when the screen goes away.
		JuziApplication.getInstance().setAudioMode(AudioManager.MODE_NORMAL);
		if(callingReceiver != null){
		    unregisterReceiver(callingReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Empty override: the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	protected String getPageName()
	{
		return JuziApplication.mContext.getString(R.string.viewCallOut);
	}

	@Override
	public void onTick()
	{
		super.onTick();
		// 判断是否够用
		boolean canContinue = CallBalanceTracker.getInstance().canContinue(getCallDuration(), peerBasic.getChargeRate().doubleValue());
		if (!canContinue)
		{
			if(ToastUtil.isInRandomCall()){
				quitRandomMatch();
			}else{
				markCallEnded();	
			}
		}
	}

}
