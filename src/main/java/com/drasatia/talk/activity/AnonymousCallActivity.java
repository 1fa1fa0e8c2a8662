/*
 * Base screen for anonymous and random-match voice calls, holding the peer's profile, the call
 * state and the shared call UI that subclasses fill through empty hooks such as onReady,
 * onPending, onTick and onCallTip. Call progress comes in through CallHandler, which turns
 * call-controller messages into onCallStarted, onCallEnded and related calls. Server replies
 * (friend request, report, truth-or-dare), global notifications (praise, truth-or-dare, loud
 * speaker) and database changes (received gifts) also drive it. onCreate registers the receivers,
 * the database observer, the wake lock and the handler, and onDestroy undoes them. A subclass must
 * assign viewHolder, truthPanel and callManager, and create waveAnimator through refreshCallUi or
 * setupWaveAnimation, before the lifecycle methods that use them run.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.TaskHelper;
import com.drasatia.talk.audio.ProximityAudioManager;
import com.drasatia.talk.audio.SoundPlayer;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.call.CallController;
import com.drasatia.talk.call.notify.CallNotifications;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.callback.MatchCheckListener;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.Address;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.entity.AnonymousPraiseNotification;
import com.drasatia.talk.entity.AnonymousTruthOrDareRes;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.RandomMatchCheck;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.TruthOrDareRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.drasatia.talk.library.PersonMoreMenu;
import com.drasatia.talk.library.RenderScriptBlur;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.net.request.RandomMatchLoopCheck;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.permissions.PermissionManager;
import com.drasatia.talk.surface.overlay.BuilderOverlay;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.viewholder.CallViewHolder;
import com.drasatia.talk.viewholder.TruthOrDareHolder;
import com.drasatia.talk.widget.BroadCastTextView;
import com.drasatia.talk.widget.BroadCastView;
import com.drasatia.talk.widget.GiftAnimatorView;
import com.drasatia.talk.widget.GiftSelectPopup;
import com.drasatia.talk.widget.PullUpView;
import com.drasatia.talk.widget.ReportDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 匿名Activity功能封装
 */

public class AnonymousCallActivity extends BaseActivity implements PullUpView.PullUpListener, MatchCheckListener, EventListener, ChangeListener, NotifyListener, BroadCastTextView.LinkClickListener {

	/**
	 * Shares the value 0x01 with STATE_CONNECTED, so a comparison against either constant matches
	 * the same callState; updateControls uses this one to show the random-call controls.
	 */
	protected static final int STATE_RINGING = 0x01;

	protected static final int STATE_CONNECTED = 0x01;

	/**
	 * The value changePartner assigns; onStop posts no ongoing-call notification while callState
	 * is this or STATE_ENDED.
	 */
	public static final int STATE_ACTIVE = 0x02;

	protected static final int STATE_ENDING = 0x03;

	protected static final int STATE_ENDED = 0x04;

	protected static final int STATE_IDLE = 0x00;

	/**
	 * Poll timeout in milliseconds that startMatchTimer hands to the match checker, so 10000 means
	 * the check gives up after 10 seconds.
	 */
	protected static final int CALL_TIMEOUT_MS = 10000;

	protected static final int MAX_RETRY = 5;
	/**
	 * Radius given to the RenderScript blur when AvatarBlurListener turns the loaded avatar into
	 * the blurred background.
	 */
	public static final float blurRadius = 25f;
	/**
	 * Set in onCreate and cleared in onDestroy, so getCurrent returns null whenever no call screen
	 * is alive.
	 */
	private static AnonymousCallActivity currentInstance;
	// PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
	public static final int WAKE_FLAGS = 32;

	protected static final int WAIT_DELAY_MS = 1500;

	/*
	 * 更换间隔
	 */
	protected static final int DEFAULT_CHANGE_SECONDS = 10;

	/**
	 * Ui相关
	 */
	protected static final int MSG_RESUME = 100;
	/**
	 * CallHandler answers this by calling showPeerInfo; onCallStarted posts it 2500 ms late when
	 * the first-time tips toast is shown, otherwise at once.
	 */
	protected static final int MSG_SHOW_TIPS = 103;
	/**
	 * A single MSG_TICK starts a self-repeating one-second loop: each delivery queues the next one
	 * 1000 ms later, then calls onTick.
	 */
	public static final int MSG_TICK = 104;
	protected static final int MODE_NONE = 0;

	/**
	 * Created in onCreate around a weak reference; onDestroy detaches it from callManager and
	 * nulls it, so code that posts to it, like onCallStarted, checks for null first.
	 */
	protected CallHandler uiHandler;

	/** 对方的个人信息 */
	protected UserBasic peerBasic;
	/**
	 * Full profile set with peerBasic by showPeerDetail; onEvent writes remark changes back into
	 * it, and onDestroy clears both.
	 */
	protected UserDetail peerDetail;
	/**
	 * 通用
	 */
	protected int callState;

	/**
	 * Avatar options picked from the peer's gender in showPeerDetail, used only in non-anonymous
	 * mode.
	 */
	protected DisplayImageOptions displayOptions;

	/**
	 * Obtained lazily by vibrateInit; onDestroy cancels it and drops the reference.
	 */
	protected Vibrator vibrator;
	/**
	 * Read from the runtime mode in onCreate; changePartner switches it to random-match mode, and
	 * quitRandomMatch acts only in the two random modes.
	 */
	protected int callType;
	/**
	 * 通信API通道对象
	 */
	protected CallController callManager;

	/**
	 * Notification id used by the ongoing-call notifications posted in onStop.
	 */
	protected int notifyId;

	/**
	 * Taken from TaskHelper.getTaskId(0) at creation; restoreVolume compares it with the current
	 * getTaskId(0) and with savedAudioModeB, and -1 in either saved field disables the restore.
	 */
	protected int savedAudioModeA;
	protected int savedAudioModeB;
	/**
	 * Taken from TaskHelper.getTaskId(1) at creation; restoreAudioId brings this task to the front
	 * only when it and savedAudioModeA are both not -1.
	 */
	protected int savedSoundId;

	/** Ui宿主 */
	protected CallViewHolder viewHolder;
	/**
	 * setAnonymousMode dereferences this without a check, so it must be assigned before
	 * initListeners runs; showTruthOrDare and onSuccess tolerate null.
	 */
	protected TruthOrDareHolder truthPanel;

	/**
	 * 匹配API通道对象
	 */
	protected RandomMatchLoopCheck matchManager;

	/**
	 * 举报
	 */
	private ReportDialog reportDialog;
	/**
	 * Inflated on the first "other" report choice and reused by reportDialog each time after.
	 */
	private View reportView;
	/**
	 * 元件管理
	 */
	protected PowerManager powerManager;
	/**
	 * Created in onCreate with WAKE_FLAGS; acquireWakeLock and releaseWakeLock check isHeld so
	 * repeated calls neither stack acquisitions nor release an unheld lock.
	 */
	protected PowerManager.WakeLock wakeLock;

	/**
	 * 广播接收器
	 */
	protected UserRemarkReceiver callReceiver;

	/**
	 * 匿名通话视图状态
	 */
	protected PullUpView pullUpView;
	/**
	 * Anchor for the gift popup, passed both to its constructor and to showAt.
	 */
	protected View anchorView;
	/**
	 * Own side's flag, set from the friend-request reply or to true when a praise carrying myGuid
	 * arrives; paired with friendRequestSent to decide when onReady runs.
	 */
	protected boolean myRequested;
	/**
	 * Set when the user taps the make-friend button; passed as the second flag to startIfBothReady
	 * and getRandomHint.
	 */
	protected boolean friendRequestSent;
	/**
	 * Written by getRandomHint when only one flag is set and read when both are set, to choose the
	 * "clicked first" or "clicked after" message.
	 */
	protected boolean myClickedFirst;
	/**
	 * Compared with the guid of incoming praise notifications in showPraise; a praise for any
	 * other guid is ignored.
	 */
	protected String myGuid;
	/**
	 * In anonymous mode showPeerDetail stops before filling the profile unless this is true, and
	 * calls onReady when it is.
	 */
	protected boolean readyToStart;

	/*
	 * 两次匹配间隔时间
	 */
	protected int changeWaitSeconds = DEFAULT_CHANGE_SECONDS;
	/**
	 * Set by markCallEnded; once true, onCallEnded no longer shows the rematch toast.
	 */
	protected boolean callEnded;
	/**
	 * Time of the newest truth-or-dare shown, read and written under lock so that an older result
	 * arriving late cannot overwrite a newer one.
	 */
	protected long lastTruthTime;
	protected Object lock = new Object();
	/**
	 * Keeps the server-supplied truth-or-dare toast to a single showing per screen instance.
	 */
	protected boolean toastShown = false;
	protected boolean tagsShown = false;
	/**
	 * Sound loaded in initData and played at call end; -1 until the load has run.
	 */
	protected int passedSoundId = -1;
	/**
	 * If set when the screen is destroyed, cancelPendingCall sends it through callManager and then
	 * clears it under lock.
	 */
	protected String pendingCallId;
	/**
	 * When true, canChangePartner enforces the minimum call length and changePartner leaves the
	 * anonymous match uncancelled.
	 */
	protected boolean timeLimited = false;

	/**
	 * Picks between the incoming and outgoing ongoing-call notification in onStop.
	 */
	protected boolean isVoip = false;

	/**
	 * Refreshed by refreshMuteState from callManager.isRinging().
	 */
	public boolean isMuted = false;
	/**
	 * Mirrors callManager.isVibrateEnabled(); it drives the speaker button text, the sound mode of
	 * the end-of-call sound and whether onDestroy routes audio to the speaker.
	 */
	public boolean vibrateEnabled = false;

	/**
	 * Set by refreshCallUi; when true, requestTruthOrDare sends no target user id.
	 */
	protected boolean isRandomCall = false;
	/**
	 * Built by setupWaveAnimation; onResume, onStop, onDestroy, onCallStarted, onWindowChanged and
	 * onForeground use it without a null check.
	 */
	protected BuilderOverlay waveAnimator;
	/**
	 * 礼物
	 */

	protected GiftSelectPopup giftDialog;
	/**
	 * The gift animator and both broadcast views are looked up in initListeners, so they stay null
	 * until it runs.
	 */
	protected GiftAnimatorView giftAnimator;
	protected BroadCastTextView broadCastText;
	protected BroadCastView broadCastView;

	final Runnable callTask = new FinishActivityRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the wake lock and saved task ids come first, then the handler and
		// receivers that may deliver callbacks into this instance.
		super.onCreate(savedInstanceState);

		currentInstance = this;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(WAKE_FLAGS, tag);
		savedAudioModeA = TaskHelper.getInstance().getTaskId(0);
		savedSoundId = TaskHelper.getInstance().getTaskId(1);
		uiHandler = new CallHandler(this);
		callType = RunTimeConfig.getInstance().getMode();
		callReceiver = new UserRemarkReceiver(this);
		UserRemarkReceiver.register(callReceiver);
		GlobalNotifyReceiver.getInstance().addListener(this);

		// A cached balance seeds the tracker's base directly; without one the tracker is asked to
		// fetch it.
		if (JuziApplication.getInstance().getBalance() != null) {
			double baseBalance = JuziApplication.getInstance().getBalance()
							.getBalance();
			CallBalanceTracker.getInstance().setBaseBalance(baseBalance);
		} else {
			CallBalanceTracker.getInstance().requestBalance(false);
		}
		// Registers for database changes so onJuziMessageChanged can pick up received gifts;
		// onDestroy removes the observer.
		JuziSqliteManager.initDefaultDbName().addObserver(this);
	}

	public int getCallState() {
		return callState;
	}


	/**
	 * 刷新通话界面模式
	 *
	 * @param gender
	 */
	protected void refreshCallUi(int gender) {
		// Without anonymous mode the normal header carries the wave; with it, the normal header
		// and background are hidden in favour of the random-call background.
		if (!ToastUtil.isAnonymousEnabled()) {
			isRandomCall = false;
			setupWaveAnimation(viewHolder.getCallHeader());
		} else {
			isRandomCall = true;
			viewHolder.getNormalCallHeader().setVisibility(View.GONE);
			// The opposite side's area is shown: gender GENDER_MALE shows the female area and
			// waves its header, while GENDER_FEMAL or any other value shows the male area.
			switch (gender) {
				case UserBasic.GENDER_MALE:
					viewHolder.getMaleArea().setVisibility(View.GONE);
					viewHolder.getFemaleArea().setVisibility(View.VISIBLE);
					setupWaveAnimation(viewHolder.getFemaleHeader());
					break;
				case UserBasic.GENDER_FEMAL:
				default:
					viewHolder.getMaleArea().setVisibility(View.VISIBLE);
					viewHolder.getFemaleArea().setVisibility(View.GONE);
					setupWaveAnimation(viewHolder.getMaleHeader());
					break;
			}
			viewHolder.getNormalCallBg().setVisibility(View.GONE);
			viewHolder.getRandomCallBg().setVisibility(View.VISIBLE);
		}
	}

	protected void setupWaveAnimation(View view) {
		// Wave sizes and colours come from resources; the centre is half the maximum size, so a
		// 200 px maximum gives centerX 100 on a 200 by 200 overlay.
		Resources res = getResources();
		int maxSize = res
						.getDimensionPixelSize(R.dimen.callHeaderWave);
		int minSize = res
						.getDimensionPixelSize(R.dimen.callHeaderWaveDiffer);
		int waveColor = res.getColor(R.color.callHeaderWaveColor);
		int changer = res
						.getDimensionPixelSize(R.dimen.callHeaderWaveChanger);
		int count = res.getInteger(R.integer.callHeaderWaveCount);
		int alpha = res.getInteger(R.integer.callHeaderWaveStartAlpha);
		int centerX = maxSize / 2;
		this.waveAnimator = BuilderOverlay.create(view, this, centerX, minSize,
						waveColor, changer, count, alpha, maxSize, maxSize);
	}

	public void enableScreenFlags() {
		// Passing false adds only the turn-screen-on and show-when-locked flags, without asking to
		// keep the screen on.
		setScreenFlags(false);
	}

	public void setScreenFlags(boolean keepScreenOn) {
		if (keepScreenOn) {
			DeviceUtils.keepScreenOn(this);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	/**
	 * Only shows an alert (dialog id 0) when recording permission is missing; it does not request
	 * the permission.
	 */
	public void checkRecordPermission() {
		if (!PermissionManager.getInstance().canRecordAudio()) {
			this
							.showAlertDialog(
											0,
											"提示",
											"录音权限未获取，请开启录音权限",
											"我知道了");
		}
	}

	@Override
	public void onItemChanged(int action) {
		super.onItemChanged(action);
		// Every action, after the base handling, goes to the gift dialog if one has been created.
		switch (action) {
			default:
				if (giftDialog != null) {
					giftDialog.onDialogButtonClick(action);
				}
				break;
		}
	}

	public void disableScreenFlags() {
		// Clears both window flags, releases the wake lock whatever the screen state and allows
		// screen-off again; any exception is logged instead of thrown.
		try {
			getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			updateScreenWake(true);
			stopProximity();
		} catch (Exception exception) {
			AppManager.log('e', tag, exception.toString());
		}
	}

	public void stopProximity() {
		DeviceUtils.allowScreenOff(this);
	}

	protected void updateControls(CallViewHolder callViewHolder) {
		// Calling and on-call controls are always hidden; the random-call control is hidden when
		// idle, shown for 0x01, and left as is for any other state.
		callViewHolder.getCallingControl().setVisibility(View.GONE);
		callViewHolder.getOnCallControl().setVisibility(View.GONE);
		if (callState == STATE_IDLE) {
			callViewHolder.getRandomCallControl().setVisibility(
							View.GONE);
		} else if (callState == STATE_RINGING) {
			callViewHolder.getRandomCallControl().setVisibility(
							View.VISIBLE);
		}
	}

	protected void setMuteAndRefresh(CallController callController,
									CallViewHolder callViewHolder, boolean mute) {
		// Mutes the mic, then reads the vibrate state; the buttons reflect vibrateEnabled, not the
		// mute argument, and a null controller leaves the last stored value in place.
		if (callController != null) {
			callController.setMicMuted(mute);
			vibrateEnabled = callController.isVibrateEnabled();
		}
		updateCallButtonText(callViewHolder, vibrateEnabled);
	}

	protected void toggleMuteAndRefresh(CallController callController,
									CallViewHolder callCallViewHolder) {
		try {
			if (callController != null) {
				// Toggles the controller's vibrate state and re-reads it so both buttons follow
				// the controller's actual value.
				callController.toggleVibrate();
				vibrateEnabled = callController.isVibrateEnabled();
			}
			updateCallButtonText(callCallViewHolder, vibrateEnabled);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Receives vibrateEnabled as its flag: true puts the callOutInSide text on both buttons and
	 * selects them, false uses callOutOutSide and deselects them.
	 */
	private void updateCallButtonText(CallViewHolder holder,
									boolean isMuted) {
		if (holder != null) {
			if (isMuted) {
				holder.getMicroOrSpeaker().setText(
								getString(R.string.callOutInSide));
				holder.getRandomMute().setText(
								getString(R.string.callOutInSide));
				holder.getRandomMute().setSelected(true);
				holder.getMicroOrSpeaker().setSelected(true);
			} else {
				holder.getMicroOrSpeaker().setText(
								getString(R.string.callOutOutSide));
				holder.getRandomMute().setText(
								getString(R.string.callOutOutSide));
				holder.getRandomMute().setSelected(false);
				holder.getMicroOrSpeaker().setSelected(false);
			}
		}
	}

	protected void showPeerDetail(UserDetail userDetail) {
		// Both profile fields are replaced even if the detail's UserBasic is null, in which case
		// nothing on screen changes.
		peerDetail = userDetail;
		this.peerBasic = userDetail.getUserBasic();
		if (peerBasic != null) {
			UserBasic userBasic = peerBasic;
			if (ToastUtil.isAnonymousEnabled()) {
				// Anonymous mode returns here until readyToStart, so the badge, nickname and
				// address stay unfilled until then.
				if (!readyToStart) {
					return;
				} else {
					onReady();
				}
			} else {
				// 加载用户头像
				this.displayOptions = ImageOptionsFactory
								.getAvatarOptions(userBasic.getGender());
				// Non-anonymous calls load the avatar into the header, and AvatarBlurListener also
				// turns it into the blurred background.
				ImageLoader.getInstance().displayImage(
								userBasic.getHeaderThumb(),
								viewHolder.getCallHeader(), displayOptions,
								new AvatarBlurListener());
			}
			viewHolder.getUserInfoArea().setVisibility(View.VISIBLE);
			Drawable drawable = null;
			// Male and female peers get a matching badge background and icon; any other gender
			// leaves the background unchanged and sets no icon.
			switch (userBasic.getGender()) {
				case UserBasic.GENDER_MALE:
					viewHolder.getGenderAge().setBackgroundResource(
									R.drawable.male_background);
					drawable = this.getResources().getDrawable(
									R.drawable.ic_gender_m);
					break;
				case UserBasic.GENDER_FEMAL:
					viewHolder.getGenderAge().setBackgroundResource(
									R.drawable.female_background);
					drawable = this.getResources().getDrawable(
									R.drawable.ic_gender_f);
					break;
				default:
					break;
			}
			// 设置年龄性别所用资源
			viewHolder.getGenderAge().setText(userBasic.getAge() + "");
			viewHolder.getGenderAge().setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
			viewHolder.getNickName().setText(userBasic.getDisplayName());
			Address address = userDetail.getAddress();
			if (address != null) {
				// Address is shown as province and city separated by two spaces, and left
				// untouched when the detail has none.
				viewHolder.getAddress().setText(
								address.getProvince() + "  " + address.getCity());
			}
		}
	}

	/**
	 * Runs when the avatar image has loaded; a null bitmap or a missing viewHolder skips the blur,
	 * and exceptions during blurring are logged.
	 */
	class AvatarBlurListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			AppManager.log('i', tag, "头像下载完毕");
			if (viewHolder != null && loadedImage != null) {
				try {
					AppManager.log('d', tag, "blur time before-->" + System.currentTimeMillis());
					viewHolder.getBackgroundBlur().setImageBitmap(
							RenderScriptBlur.getInstance(AnonymousCallActivity.this).blur(loadedImage, blurRadius));
					AppManager.log('d', tag, "blur time after-->" + System.currentTimeMillis());

				} catch (Exception outOfMemoryError) {
					AppManager.log('e', tag, "may be out of memory exception");
					outOfMemoryError.printStackTrace();

				}
			}
		}
	}

	@Override
	protected void onRestart() {
		// A pulled-up view is put back before the activity becomes visible again.
		if (pullUpView != null && pullUpView.isPulledUp()) {
			pullUpView.restore();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		waveAnimator.resume();
		// 清除由VoIP涉及的状态栏通知
		CallNotifications.cancelNotification(this, 1);

	}

	@Override
	protected void onDestroy() {
		// Cleanup order: pending call, match polling, receivers and observer, open dialog, runtime
		// mode, vibration, notification, static instance, handler, peer data.
		waveAnimator.start();
		cancelPendingCall();
		releaseMatchManager();
		// 系统资源相关
		UserRemarkReceiver.unregister(callReceiver);
		GlobalNotifyReceiver.getInstance().removeListener(this);
		JuziSqliteManager.initDefaultDbName().removeObserver(this);
		callReceiver = null;

		if (this.currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}

		// The runtime mode is reset only when no random-match screen is alive, so returning to
		// matching keeps its mode.
		if (RandomMatchActivity.getActiveInstance() == null) {
			RunTimeConfig.getInstance().resetMode();
		}

		cancelVibrate();
		callManager.stopVibrate();
		vibrator = null;
		CallNotifications.cancelNotification(this, 1);
		currentInstance = null;
		callManager.clearHandler(uiHandler);
		uiHandler = null;
		peerBasic = null;
		peerDetail = null;
		// When vibrate is off, audio is routed to the speaker before the activity goes away.
		if (!vibrateEnabled)
			ProximityAudioManager.setSpeakerRoute(
					(AudioManager) getSystemService(AUDIO_SERVICE), true);
		super.onDestroy();
		// Runs after super.onDestroy so the saved task can be brought forward once this screen is
		// gone.
		restoreVolume();
	}

	public static AnonymousCallActivity getCurrent() {
		return currentInstance;
	}

	@Override
	protected void onStop() {
		super.onStop();
		waveAnimator.pause();
		// Passing false releases the wake lock only when the screen is on, so a proximity-driven
		// screen-off keeps its lock.
		updateScreenWake(false);
		AppManager.log('i', tag, String.format("当前通话状态-->%d", callState));
		// For any state other than active or ended, an ongoing-call notification carrying this
		// activity's intent is posted so the user can return.
		if (callState != STATE_ACTIVE && callState != STATE_ENDED) {
			if (isVoip) {
				CallNotifications.showVideoIncallNotification(
								getApplicationContext(), notifyId,
								getString(R.string.voip_is_talking_title),
								getString(R.string.voip_is_talking_tip), getIntent());
			} else {
				CallNotifications.showVideoOutcallNotification(
								getApplicationContext(), notifyId,
								getString(R.string.voip_is_talking_title),
								getString(R.string.voip_is_talking_tip), getIntent());
			}
		}
	}

	public void refreshMuteState() {
		try {
			isMuted = callManager.isRinging();
			vibrateEnabled = callManager.isVibrateEnabled();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected void restoreAudioId() {
		if (savedSoundId != -1 && savedAudioModeA != -1) {
			TaskHelper.getInstance().moveTaskToFront(savedSoundId);
		}
	}

	protected void restoreVolume() {
		int audioId = TaskHelper.getInstance().getTaskId(0);
		// Example: savedAudioModeA 5, savedAudioModeB 5 and current id 7 brings task 5 to the
		// front; current id 5, or A and B differing, does nothing.
		if (savedAudioModeB != -1 && savedAudioModeA != -1
						&& audioId != savedAudioModeA
						&& savedAudioModeB == savedAudioModeA) {
			TaskHelper.getInstance().moveTaskToFront(savedAudioModeA);
		}
	}

	public void pauseCall() {
		try {
			callManager.stop();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void vibrateInit() {
		// Uses the application context's service so the reference does not depend on this
		// activity.
		if (vibrator == null)
			vibrator = (Vibrator) JuziApplication.mContext.getSystemService(VIBRATOR_SERVICE);
	}

	public void cancelVibrate() {
		if (vibrator != null) {
			try {
				vibrator.cancel();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		switch (endpoint) {
			// The reply sets the own-side flag; onReady runs only when both flags are true, and a
			// hint toast reflects the pair.
			case ANONYMOUS_FRIEND_REQUEST:
				ResponseResult result = ResponseResult.parse(content);
				if (result.getResult()) {
					myRequested = true;
				} else {
					myRequested = false;
				}
				startIfBothReady(myRequested, friendRequestSent);
				ToastUtil.show(getRandomHint(myRequested, friendRequestSent));
				break;
			// The report reply is handed on only while a peer is known.
			case USER_REPORT:
				if (peerBasic != null) {
					PersonMoreMenu.reportUser(peerBasic.getUserId(), content);
				}
				break;
			case ANONYMOUS_TRUTH_OR_DARE:
				// The spinner stops whatever the result; a reply that parses to null shows
				// nothing.
				AnonymousTruthOrDareRes res = AnonymousTruthOrDareRes.parse(content, AnonymousTruthOrDareRes.class);
				if (this.truthPanel != null) {
					truthPanel.stopRotate();
				}
				if (res != null) {
					showTruthOrDare(res.getResult());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		super.onFailure(content, endpoint);
		switch (endpoint) {
			// Only truth-or-dare failures need local handling, to stop the spinner.
			case ANONYMOUS_TRUTH_OR_DARE:
				if (truthPanel != null) {
					truthPanel.stopRotate();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onNotify(BaseNotify notify) {
		switch (notify.getType()) {
			case ANONYMOUS_PRAISE:
				this.showPraise((AnonymousPraiseNotification) notify.transform());
				break;
			case TRUTH_OR_DARE:
				showTruthOrDare((TruthOrDareRes) notify.transform());
				break;
			// A loud-speaker message is shown only when it is between this user and the current
			// peer in either direction: with uid 10 and peer 20, 10 to 20 or 20 to 10 is shown, 10
			// to 30 is not.
			case LOUD_SPEAKER:
				LoudSpeaker speaker = (LoudSpeaker) notify;
				long uid = JuziApplication.getUid();
				if (peerBasic == null) {
					break;
				}
				long peerId = peerBasic.getUserId();
				if ((uid == speaker.getFromUserId() && peerId == speaker.getToUserId()) ||
								(uid == speaker.getToUserId() && peerId == speaker.getFromUserId())) {
					broadCastView.setSpeaker(speaker);
				}
				break;
		}
	}

	@Override
	public void onLinkClick(String guid, View v) {
		startActivity(PersonHomeActivity.createIntentFromId(this, guid));
	}

	@Override
	public void onJuziMessageChanged(DbOperation operation, JuziMessage juziMessage) {
		if (juziMessage != null) {
			switch (operation) {
				case CREATE:
				case UPDATE:
					// Only created or updated received messages of type 7 are considered; their
					// extra is cast to PresentModel and animated only if it came from the current
					// peer.
					if (juziMessage.getMessageType() == 7 && juziMessage.getDirection() == JuziMessage.MSG_RECEIVE) {
						PresentModel presentModel = (PresentModel) juziMessage.getExtra();
						if (peerBasic.getUserId() == presentModel.getFromUserId()) {
							this.onPresent(juziMessage.getDirection(), presentModel);
						}
					}
					break;
			}
		}
	}

	/**
	 * This screen takes no action on these database changes; received gift messages are the only
	 * change it reacts to.
	 */
	@Override
	public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbaoRes) {

	}

	@Override
	public void onUserBasicChanged(DbOperation operation, UserBasic userBasic) {

	}

	@Override
	public void onFriendRelationChanged(DbOperation operation, FriendRelation r) {

	}

	@Override
	public void onDailyStatusChanged(DbOperation operation, DailyStatus d) {

	}

	@Override
	public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment comment) {

	}

	@Override
	public void onMessageReminderChanged(DbOperation operation, MessageReminder reminder) {

	}

	/**
	 * 检测请求成功
	 */

	@Override
	public void onCheckSuccess(RandomMatchCheck res) {

	}

	/**
	 * Match check failure: the screen closes only if the call is ended or idle, and polling stops
	 * either way.
	 */
	@Override
	public void onCheckFailed(RandomMatchCheck res) {
		ToastUtil.show("对方取消匹配，开始重新匹配");
		finishIfEnded();
		releaseMatchManager();
	}

	/**
	 * Shows a poor-network toast, cancels the anonymous match, stops polling and closes the screen
	 * if the call is ended or idle.
	 */
	@Override
	public void onMatchStart() {
		ToastUtil.show("网络情况不佳");
		RandomMatchRequest.cancelAnonymousMatch(null);
		releaseMatchManager();
		finishIfEnded();
	}

	private void finishIfEnded() {
		if (callState == STATE_ENDED || callState == STATE_IDLE) {
			this.finish();
		}
	}

	protected void hangUp() {
		// Marking the state ended first lets onCheckFailed and onMatchStart close the screen when
		// polling reports back.
		this.callState = STATE_ENDED;
		startMatchTimer();
	}

	protected void startMatchTimer() {
		initMatchManager();
		matchManager.startPollingWithTimeout(CALL_TIMEOUT_MS);
	}

	protected void initMatchManager() {
		// The checker is a shared instance, so this screen registers itself as its listener each
		// time.
		this.matchManager = RandomMatchLoopCheck.getInstance();
		this.matchManager.setListener(this);
	}

	protected void releaseMatchManager() {
		// Pauses and releases the shared checker and drops the reference; safe to call repeatedly
		// because of the null check.
		if (matchManager != null) {
			this.matchManager.pausePolling();
			this.matchManager.release();
			matchManager = null;
		}
	}

	/**
	 * Hook run when CallHandler receives MSG_RESUME; empty here.
	 */
	protected void onPending() {

	}

	/**
	 * 计时器
	 */
	public void onTick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.call_truth:
			case R.id.call_truth_random:
			case R.id.call_truth_or_dare_btn:
			case R.id.call_change_truth_or_dare:
				// The panel gets the clicked id first, then a new truth-or-dare is requested.
				truthPanel.onClick(v.getId());
				requestTruthOrDare();
				break;
			case R.id.call_gift:
			case R.id.call_gift_random:
				showGiftDialog();
				break;
			case R.id.call_random_mk_frend:
				// The flag is set before the request, and the button is selected and made
				// unclickable so repeated taps cannot resend.
				friendRequestSent = true;
				sendFriendRequest();
				viewHolder.getRandomMakeFriend().setSelected(true);
				viewHolder.getRandomMakeFriend().setClickable(false);
				break;
			case R.id.call_random_match_quit:
				// Polling is stopped before leaving so no further check callbacks arrive.
				releaseMatchManager();
				quitRandomMatch();
				break;
			case R.id.call_random_match_report:
				// List dialog id 1 is handled in onRangeChanged.
				showListDialog(1, "举报", getResources().getStringArray(R.array.arr_report), true);
				break;
		}
	}

	protected void showGiftDialog() {
		// Built once with the peer known at the first call and reused afterwards; showAt is
		// skipped while it is already showing.
		if (this.giftDialog == null) {
			giftDialog = new GiftSelectPopup(this, this.peerBasic, anchorView);
		}
		if (!giftDialog.isShowing()) {
			giftDialog.showAt(anchorView);
		}
	}

	private void requestTruthOrDare() {
		RequestParams params = null;
		// Random calls send no parameters; other calls name the current peer as toUserId.
		if (!isRandomCall && peerBasic != null) {
			params = new RequestParams();
			params.put("toUserId", peerBasic.getUserId());
		}
		AppClient.getInstance(this).get(
						ApiEndpoint.ANONYMOUS_TRUTH_OR_DARE.getPath(), params,
						new SynchronousResponseHandler(this, this,
										ApiEndpoint.ANONYMOUS_TRUTH_OR_DARE));
	}

	private void showTruthOrDare(TruthOrDareRes res) {
		if (res != null && truthPanel != null) {
			// The server toast is shown once per screen; the truth text is replaced only by
			// results no older than the last one, so with lastTruthTime 100 a result at 90 is
			// ignored and one at 100 is shown.
			if (!ToastUtil.isEmpty(res.getToast())) {
				if (!toastShown) {
					toastShown = true;
					ToastUtil.show(res.getToast());
				}
			}
			synchronized (lock) {
				if (res.getTime() >= lastTruthTime) {
					truthPanel.getShowTruthOrDareArea().setVisibility(View.VISIBLE);
					truthPanel.getShowTruthOrDare().setText(res.getTruth());
					lastTruthTime = res.getTime();
				}
			}
		}
	}

	protected void changePartner() {
		// Too early a change shows the wait in seconds instead.
		if (!this.canChangePartner()) {
			ToastUtil.show(String.format("%s秒后才能挂断，不要换那么快嘛", changeWaitSeconds));
		} else {
			// Switches to random-match mode in the runtime config; the anonymous match is
			// cancelled only when the call is not time-limited.
			callState = STATE_ACTIVE;
			callType = RunTimeConfig.MODE_RANDOM_MATCH;
			RunTimeConfig.getInstance().setMode(callType);
			// 如果非限定期限，则取消匹配
			if (!timeLimited) {
				RandomMatchRequest.cancelAnonymousMatch(null);
			}
			markCallEnded();
		}
	}

	protected boolean canChangePartner() {
		boolean canChange = true;
		if (timeLimited) {
			AppManager.log('i', tag,
							"CurrentCallTime()-->" + getCallDuration()
											+ "\nallowChangeTime-->" + changeWaitSeconds);
			// Milliseconds are divided down to whole seconds: with changeWaitSeconds 10, a 9500 ms
			// call gives 9, so changing is refused until 10000 ms; without timeLimited changing is
			// always allowed.
			if (getCallDuration() / 1000 < changeWaitSeconds) {
				canChange = false;
			}
		}
		return canChange;
	}

	protected long getCallDuration() {
		// Duration is the time since the chronometer's base on the elapsed-realtime clock, or 0
		// before a view holder exists.
		return viewHolder == null ? 0 : SystemClock.elapsedRealtime()
						- viewHolder.getChronometer().getBase();
	}

	protected void quitRandomMatch() {
		// Acts only in the two random modes: marks the call ended, cancels and quits the match,
		// then closes the matching screen for the user's gender; other genders close neither.
		if (callType == RunTimeConfig.MODE_RANDOM_CALL
						|| callType == RunTimeConfig.MODE_RANDOM_MATCH) {
			this.markCallEnded();
			RandomMatchRequest.cancelAnonymousMatch(null);
			RandomMatchRequest.anonymousQuit(null);
			try {
				if (JuziApplication.getGender() == UserBasic.GENDER_MALE) {
					AppManager.getInstance().finishActivitiesOfClass(MaleRandomMatch.class);
				} else if (JuziApplication.getGender() == UserBasic.GENDER_FEMAL) {
					AppManager.getInstance().finishActivitiesOfClass(FemaleRandomMatch.class);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void onRangeChanged(int type, int position) {
		super.onRangeChanged(type, position);
		switch (type) {
			// Type 1 is the report list: "其他" opens the free-text report dialog, "取消" does
			// nothing, and any other item is sent as the report reason.
			case 1:
				if (peerBasic != null) {
					String item = this.getResources().getStringArray(R.array.arr_report)[position];
					if ("其他".equals(item)) {
						if (reportDialog == null) {
							reportDialog = new ReportDialog(this, this,
											new ReportDialogCallback(this));
						}
						if (reportView == null) {
							reportView = LayoutInflater.from(this).inflate(
											R.layout.layout_edit_report, null);
						}
						reportDialog.bindContent(reportView);
						if (!reportDialog.isShowing()) {
							reportDialog.show();
						}
					} else if (!"取消".equals(item)) {
						showLoading();
						UserRequest.reportUser(this, peerBasic.getUserId(), item,
										new SynchronousResponseHandler(this, this,
														ApiEndpoint.USER_REPORT));
					}
				}
				break;
		}
	}

	private void sendFriendRequest() {
		// The reply arrives in onSuccess under ANONYMOUS_FRIEND_REQUEST.
		RandomMatchRequest.anonymousFriendRequest(new SynchronousResponseHandler(this, this,
						ApiEndpoint.ANONYMOUS_FRIEND_REQUEST));
	}


	@Override
	protected void initViews() {

	}

	@Override
	public void startLoadingActivity(String title, String message, String buttonText) {
		// Marks the call ended first so onCallEnded no longer shows the rematch toast.
		this.markCallEnded();
		super.startLoadingActivity(title, message, buttonText);
	}

	@Override
	protected void initListeners() {
		// Needs viewHolder and truthPanel already assigned; the broadcast text must exist before
		// its link listener is set.
		viewHolder.getTruth().setOnClickListener(this);
		viewHolder.getHangUp().setOnClickListener(this);
		viewHolder.getMicroOrSpeaker().setOnClickListener(this);
		viewHolder.getRandomChange().setOnClickListener(this);
		viewHolder.getRandomMute().setOnClickListener(this);
		viewHolder.getRandomMakeFriend().setOnClickListener(this);
		viewHolder.getGift().setOnClickListener(this);
		viewHolder.getGiftRandom().setOnClickListener(this);
		viewHolder.getTruthRandom().setOnClickListener(this);
		giftAnimator = (GiftAnimatorView) findViewById(R.id.animator_view);
		broadCastView = (BroadCastView) findViewById(R.id.broadcast_view);
		broadCastText = broadCastView.getBroadCastTextView();
		broadCastText.setLinkClinkListener(this);

		setAnonymousMode(ToastUtil.isAnonymousEnabled());
	}

	protected void setAnonymousMode(boolean isAnonymous) {
		// The change button is wired in both modes; only anonymous mode shows the match controls
		// and wires quit and report.
		truthPanel.getChangeTruthOrDare().setOnClickListener(this);
		if (isAnonymous) {
			viewHolder.getRandomMatchControl().setVisibility(View.VISIBLE);
			viewHolder.getRandomMatchQuit().setOnClickListener(this);
			viewHolder.getRandomMatchReport().setOnClickListener(this);
		} else {
			viewHolder.getRandomMatchControl().setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
		// The end-of-call sound is loaded here, and the minimum call length comes from
		// preferences, falling back to DEFAULT_CHANGE_SECONDS.
		passedSoundId = SoundPlayer.getInstance().load("passed.mp3");
		changeWaitSeconds = PreferencesUtil.getInstance(this).getImDataPrefs()
						.getInt("anonymousChangeTime",
										DEFAULT_CHANGE_SECONDS);
	}

	@Override
	public void onPresent(int direction, PresentModel presentModel) {
		// Each gift is queued with its count and direction, and start is called after every add.
		GiftAnimatorView.GiftAnimation animation =
						new GiftAnimatorView.GiftAnimation(
										presentModel,
										presentModel.getPresentDynamicEffect(),
										this,
										presentModel.getCount(),
										direction);
		giftAnimator.addItem(animation);
		giftAnimator.start();
	}

	protected void onCallTip(String message) {

	}

	protected void onCallStarted(String message) {
		// A connected call refreshes the balance, hides the wave and stops match polling.
		CallBalanceTracker.getInstance().requestBalance(false);
		waveAnimator.hide();
		releaseMatchManager();
		if (viewHolder != null) {
			if (ToastUtil.isAnonymousEnabled()) {
				long delayMillis = 0;
				viewHolder.getTruthOrDareArea().setVisibility(View.VISIBLE);
				setAnonymousMode(true);
				// The tips toast appears once per process because the shared flag is cleared
				// before showing it.
				if (JuziApplication.isShowAnonymousTips) {
					JuziApplication.isShowAnonymousTips = false;
					int y = 0;
					int[] location = new int[2];
					if (viewHolder.getRandomMatchReport() != null) {
						viewHolder.getRandomMatchReport().getLocationInWindow(location);
					}
					// With the report button on screen, KitKat and later use its height only,
					// earlier versions its window y plus height plus 10: y 300 and height 48 give
					// 48 or 358; off screen, a dimension resource is used.
					if (location[1] > 0) {
						if (ToastUtil.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
							y = viewHolder.getRandomMatchReport().getHeight();
						} else {
							y = location[1] + viewHolder.getRandomMatchReport().getHeight() + 10;
						}
						AppManager.log('i', tag, "使用计算结果-->" + y + "\ny坐标-->" + location[1]);
					} else {
						y = (int) getResources().getDimension(R.dimen.toast_anonymous_y_offset);
						AppManager.log('i', tag, "使用预先设置结果-->" + y);
					}
					ToastUtil.showCustomToast(this,
									R.layout.toast_anonymous_call_begin, R.id.toast_anonymous_text,
									getString(R.string.anonymousTips),
									Gravity.TOP | Gravity.RIGHT, 0, y);
					delayMillis = 2500;
				}
				if (uiHandler != null) {
					// Profile tags appear through MSG_SHOW_TIPS, after 2500 ms when the tips toast
					// is up, otherwise at once.
					uiHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, delayMillis);
				}
			}
		}
	}

	protected void onCallEnding(String message) {

	}

	protected void onCallEnded(String message) {
		// The end sound always plays with the vibrate mode; the rematch toast shows only in
		// anonymous mode and only if the call was not marked ended.
		CallNotifications.cancelNotification(this, 1);
		SoundPlayer.getInstance().playWithMode(passedSoundId, vibrateEnabled, 200);
		if (!callEnded) {
			if (ToastUtil.isAnonymousEnabled()) {
				ToastUtil.show("通话结束，重新匹配");
			}
		}
	}

	protected void clearPendingCallId() {
		synchronized (lock) {
			pendingCallId = null;
		}
	}

	protected void cancelPendingCall() {
		if (pendingCallId != null && callManager != null) {
			// The pending id is sent through the controller before being cleared; nothing happens
			// without both an id and a controller.
			callManager.sendCallMessage(pendingCallId);
			clearPendingCallId();
		}
	}

	protected void onCallFailed(String message, CallController.CallResult result) {

	}

	protected void markCallEnded() {
		callEnded = true;
	}

	protected void acquireWakeLock() {
		if (!wakeLock.isHeld()) {
			AppManager.log('i', tag, "请求wake lock");
			wakeLock.acquire();
		}
	}

	private void updateScreenWake(boolean destroy) {
		// Destroy always releases; otherwise the lock is released only while the screen is on, so
		// it stays held when the screen is off.
		if (destroy) {
			releaseWakeLock();
		} else {
			if (powerManager.isScreenOn()) {
				releaseWakeLock();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			AppManager.log('i', tag, "释放wake lock");
			wakeLock.release();
		}
	}


	@Override
	public void onEvent(long peerId, String remark) {
		try {
			// Only a remark for the current peer updates the nickname and profile; any exception,
			// such as no peer yet, is caught and printed.
			if (peerBasic.getUserId() == peerId) {
				peerBasic.setRemark(remark);
				viewHolder.getNickName().setText(peerBasic.getDisplayName());
				peerDetail.setUserBasic(peerBasic);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onSlideToBackground() {
		AppManager.log('w', tag, "滑动移至后台");
		// Going to the background brings the saved task forward through restoreAudioId.
		restoreAudioId();
	}

	@Override
	public void onWindowChanged(int windowId) {
		// Any window change pauses the wave until onForeground resumes it.
		waveAnimator.pause();
	}
	@Override
	public void onForeground() {
		waveAnimator.resume();
	}

	public static class CallHandler extends Handler {

		/**
		 * A weak reference lets queued messages reach the activity without keeping a destroyed
		 * instance alive; messages arriving after collection are dropped.
		 */
		WeakReference<AnonymousCallActivity> activity;

		public CallHandler(AnonymousCallActivity act) {
			activity = new WeakReference<AnonymousCallActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AnonymousCallActivity act = activity.get();
			if (act != null) {
				switch (msg.what) {
					case MSG_RESUME:
						act.onPending();
						break;
					case MSG_SHOW_TIPS:
						act.showPeerInfo(act.peerBasic);
						break;
					case MSG_TICK:
						// 不断分发消息
						Message nextMessage = obtainMessage();
						nextMessage.what = MSG_TICK;
						sendMessageDelayed(nextMessage, 1000);
						act.onTick();
						break;
					default:
						// The reason text comes from a String obj or the "mString" key of a Bundle
						// obj, and the result defaults to callManager.createResult() unless
						// "mSerializable" holds one that casts.
						String reason = null;
						CallController.CallResult failedReason = act.callManager.createResult();
						if (msg.obj instanceof String) {
							reason = (String) msg.obj;
						} else if (msg.obj instanceof Bundle) {
							Bundle bundle = (Bundle) msg.obj;
							if (bundle.containsKey("mString")) {
								reason = bundle.getString("mString");
							}
							if (bundle.containsKey("mSerializable")) {
								try {
									failedReason = (CallController.CallResult) bundle.get("mSerializable");
								} catch (Exception e) {
									e.printStackTrace();
									AppManager.log('e', act.tag, "cast to CallFailedReason error");
								}
							}
						}
						// Codes 4096 to 4100 map to the ending, tip, started, ended and failed
						// hooks; any other code is ignored after the payload is read.
						switch (msg.what) {
							case 4098:
								act.onCallStarted(reason);
								break;

							case 4097:
								act.onCallTip(reason);
								break;

							case 4099:
								act.onCallEnded(reason);
								break;

							case 4096:
								act.onCallEnding(reason);
								break;
							case 4100:
								act.onCallFailed(reason, failedReason);
								break;

						}
				}

			}
		}
	}

	public UserBasic getPeerBasic() {
		return peerBasic;
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewBaseCall);
	}

	private void showPraise(AnonymousPraiseNotification res) {
		String guid = res.getGuid();
		// Only a praise whose guid equals myGuid counts: it vibrates, sets the own-side flag, may
		// trigger onReady and shows the hint.
		if (!ToastUtil.isEmpty(guid)) {
			AppManager.log('i', tag, String.format("guid-->%s\nmy guid-->%s", guid,
							myGuid));
			if (guid.equals(myGuid)) {
				vibratePraise();
				myRequested = true;
				startIfBothReady(true, friendRequestSent);
				ToastUtil.show(getRandomHint(myRequested, friendRequestSent));
			}
		}
	}

	private void vibratePraise() {
		vibrateInit();
		try {
			// Waits 200 ms, vibrates 500 ms, and -1 means the pattern does not repeat.
			long[] pattern = {200, 500};
			vibrator.vibrate(pattern, -1);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected String getRandomHint(boolean choiceMySelf, boolean choicePeer) {
		String message = "";
		// Own side only returns the other-click text and clears myClickedFirst; peer only returns
		// the my-click text and sets it; both picks by myClickedFirst; neither returns an empty
		// string.
		if (choiceMySelf && !choicePeer) {
			message = JuziApplication.mContext.getString(R.string.randomCallOtherClick);
			myClickedFirst = false;
		} else if (!choiceMySelf && choicePeer) {
			message = JuziApplication.mContext.getString(R.string.randomCallMyClick);
			myClickedFirst = true;
		} else if (choiceMySelf && choicePeer) {
			if (myClickedFirst) {
				message = JuziApplication.mContext.getString(R.string.randomCallBothClickFirst);
			} else {
				message = JuziApplication.mContext.getString(R.string.randomCallBothClickAfter);
			}
		}
		return message;
	}

	private void startIfBothReady(boolean choiceMySelf, boolean choicePeer) {
		// onReady runs only when both flags are true.
		if (choiceMySelf && choicePeer) {
			onReady();
		}
	}

	protected void onReady() {

	}

	protected void showPeerInfo(UserBasic userBasic) {
		// Animations are staggered by summed durations: with 300 ms each, the horoscope starts at
		// 0 and the tags at 300, 600 and 900 ms.
		if (userBasic == null) {
			return;
		} else {
			viewHolder.getHoroscopeTag().setVisibility(View.VISIBLE);
			// 用户信息动画
			Animation horoscope = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
			Animation tag1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
			Animation tag2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
			Animation tag3 = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
			tag1.setStartOffset(horoscope.getDuration());
			tag2.setStartOffset(tag1.getDuration() + horoscope.getDuration());
			tag3.setStartOffset(tag1.getDuration() + horoscope.getDuration() + tag2.getDuration());

			// 处理用户Icon
			viewHolder.getHoroscope().setText(userBasic.getHoroscope());
			Drawable horoscopeIcon = getResources().getDrawable(ToastUtil.horoscopeIconId(userBasic.getHoroscope(), true));
			viewHolder.getHoroscope().setCompoundDrawablesWithIntrinsicBounds(horoscopeIcon, null, null, null);
			viewHolder.getHoroscope().startAnimation(horoscope);

			// The voice-level badge is shown only when the intent carries a level.
			VoiceValueBasic voiceValue = (VoiceValueBasic) getIntent().getSerializableExtra("mSerializableSecond");
			if (voiceValue != null) {
				Drawable voiceIcon = getResources().getDrawable(ToastUtil.levelIconId(voiceValue.getLevel(), true));
				viewHolder.getRandomVoiceLevel().setCompoundDrawablesWithIntrinsicBounds(voiceIcon, null, null, null);
				viewHolder.getRandomVoiceLevel().setVisibility(View.VISIBLE);
			}
			AnonymousMatchTopicRes matchTopicRes = (AnonymousMatchTopicRes) getIntent().getSerializableExtra("mSerializable");
			// The topic line appears only when the intent's topic id matches the current call
			// topic; otherwise it is hidden.
			if ((matchTopicRes != null && (JuziApplication.getInstance().getCurrentCallTopic() != null && JuziApplication.getInstance().getCurrentCallTopic().getAnonymousMatchTopicId() == matchTopicRes.getAnonymousMatchTopicId()))) {
				viewHolder.getRandomTopic().setVisibility(View.VISIBLE);
				viewHolder.getRandomTopic().setText(String.format(getString(R.string.callTopicTextDisplay), matchTopicRes.getTopicContent()));
			} else {
				viewHolder.getRandomTopic().setVisibility(View.GONE);
			}

			// 处理个人标签
			List<String> tags = userBasic.getTags();
			// No tags hides all three slots; one or two tags fill those slots and hide the rest;
			// three or more show only the first three.
			if (tags == null || tags.size() == 0) {
				viewHolder.getTag1().setVisibility(View.GONE);
				viewHolder.getTag2().setVisibility(View.GONE);
				viewHolder.getTag3().setVisibility(View.GONE);
			} else {
				switch (tags.size()) {
					case 1:
						// 显示动画
						viewHolder.getTag1().setText(tags.get(0));
						viewHolder.getTag1().setVisibility(View.VISIBLE);
						viewHolder.getTag2().setVisibility(View.GONE);
						viewHolder.getTag3().setVisibility(View.GONE);
						viewHolder.getTag1().startAnimation(tag1);
						break;
					case 2:
						viewHolder.getTag1().setText(tags.get(0));
						viewHolder.getTag2().setText(tags.get(1));
						viewHolder.getTag1().setVisibility(View.VISIBLE);
						viewHolder.getTag2().setVisibility(View.VISIBLE);
						viewHolder.getTag3().setVisibility(View.GONE);
						viewHolder.getTag1().startAnimation(tag1);
						viewHolder.getTag2().startAnimation(tag2);
						break;
					default:
						viewHolder.getTag1().setText(tags.get(0));
						viewHolder.getTag2().setText(tags.get(1));
						viewHolder.getTag3().setText(tags.get(2));
						viewHolder.getTag1().setVisibility(View.VISIBLE);
						viewHolder.getTag2().setVisibility(View.VISIBLE);
						viewHolder.getTag3().setVisibility(View.VISIBLE);
						viewHolder.getTag1().startAnimation(tag1);
						viewHolder.getTag2().startAnimation(tag2);
						viewHolder.getTag3().startAnimation(tag3);
						break;
				}
				tagsShown = true;
			}
		}
	}

}
