/*
 * Drives an anonymous random-call matching screen: it joins the pool, asks the server for a match,
 * waits for a partner to be confirmed, and verifies the match before a subclass takes over in
 * onMatchSuccess. Control moves through several channels: server replies in onSuccess/onFailure,
 * messages posted to the base activity's handler (MSG_START_MATCH, MSG_VERIFY, MSG_ROTATE_TIP,
 * MSG_MATCH_INFO), push notifications, and a polling client that reports through
 * onCheckSuccess/onCheckFailed. The integer matchState, guarded by lock, decides which of these
 * events are acted on, while guid and lastMatchTimestamp drop repeated or stale ones. The usual
 * order is: join, STATE_SEARCHING, a delayed match request, STATE_PAIRED with polling,
 * STATE_MATCHING when a partner arrives, a partner detail fetch, and a final server check. A
 * cancellation at any point restarts the one-second match timer.
 */
package com.drasatia.talk.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.audio.SoundPlayer;
import com.drasatia.talk.audio.VibratorHelper;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.callback.MatchCheckListener;
import com.drasatia.talk.entity.AnonymousHints;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.entity.MatchNotification;
import com.drasatia.talk.entity.RandomMatchCheck;
import com.drasatia.talk.entity.RandomMatchRes;
import com.drasatia.talk.entity.RandomMatchTip;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.entity.netresponse.RandomMatchPostModel;
import com.drasatia.talk.model.VersionType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.net.request.RandomMatchLoopCheck;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.receiver.JuziPushReceiver;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.surface.overlay.BuilderOverlay;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.viewholder.RandomMatchHolder;
import com.drasatia.talk.widget.CallTopicPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomMatchActivity extends BaseActivity implements Animation.AnimationListener ,MatchCheckListener,EventListener {
	private static final String TAG = "RandomMatchActivity";
	protected RandomMatchHolder ui;
	/**
	 * The value -2 means no join was requested. onResume, onWindowFocusChanged and
	 * dispatchStateAction test for it, and setPendingJoin replaces it.
	 */
	protected long pendingJoinTimestamp = -2L;
	protected boolean showInfo;
	public static final int TIP_INTERVAL_MS = 6 * 1000;
	/**
	 * 102 * 50 = 5100 ms. This is the wait before the final check when the partner is OLD_VERSION;
	 * other versions are checked at once.
	 */
	public static final int VERIFY_DELAY_MS = 102 * 50;
	/**
	 * DEFAULT_STATE and STATE_SEARCHING are both 1, and STATE_CONNECTED and STATE_PAIRED are both
	 * 2, so comparisons on matchState cannot tell either pair apart.
	 */
	public static final int DEFAULT_STATE = 1;
	public static final int STATE_PAIRED = 2;
	public static final int STATE_MATCHING = 3;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_PREPARING = 4;
	public static final int STATE_ANSWERED = 5;
	public static final int STATE_SEARCHING = 1;
	private int streamId;
	private int soundId;
	/**
	 * Set in onResume and cleared in onDestroy. Below API 17, its being null stands in for
	 * isDestroyed in onSuccess and onFailure.
	 */
	private static RandomMatchActivity sInstance;
	protected UserRemarkReceiver matchReceiver;
	/**
	 * Shared polling singleton. It is null between releaseChannel and the next initChannelClient,
	 * which is why every use is null-checked.
	 */
	protected RandomMatchLoopCheck channelClient;

	/**
	 * Read and written only under lock. It stays 0 until initData sets STATE_PREPARING.
	 */
	protected int matchState;
	/**
	 * Id of the last accepted match, "" on a fresh start. It rejects a repeated success for the
	 * same match and filters cancel pushes.
	 */
	protected String guid;
	protected Random random;
	protected List<RandomMatchTip> tipList;
	protected AnonymousHints anonymousHints;
	protected AnonymousMatchTopicRes topic;
	protected VoiceValueBasic voiceValue;
	protected RandomMatchPostModel postModel;
	protected MatchNotification matchNotification;
	/**
	 * Timestamp of the last accepted success or failure. Events carrying an older timestamp are
	 * ignored.
	 */
	protected long lastMatchTimestamp;
	protected VersionType opponentVersion;
	/**
	 * Partner detail from the user-detail fetch. It is cleared when a fetch starts or a match
	 * fails, and whether it is set tells handleMatchCheck which guid to compare.
	 */
	protected UserDetail peerDetail;

	protected ActivityManager activityManager;
	protected int taskId;
	protected final Object lock = new Object();
	public static final int MSG_MATCH_INFO=11;
	public static final int MSG_START_MATCH = 12;
	public static final int MSG_ROTATE_TIP =13;
	public static final int MSG_VERIFY=14;
	/**
	 * DIALOG_KNOW and DIALOG_RETRY_CODE share 1000, so onItemChanged with this code quits the
	 * match and asks to finish.
	 */
	protected static final int DIALOG_KNOW=1000;
	/**
	 * Cap on the shown queue position once a speed-up has succeeded.
	 */
	protected static int maxIndicatorCount=3;
	protected static final int DIALOG_RETRY_CODE = 1000;
	protected static final int DIALOG_QUIT_CODE = 1001;
	protected static final int DIALOG_RECHARGE_CODE = 1002;
	protected CallTopicPopup matchDialog;
	protected View anchorView;
	protected BuilderOverlay waveView;
	protected ImageView accelerateImage;
	protected ObjectAnimator riseAnimator;
	protected ValueAnimator pulseAnimator;
	/**
	 * When this is 2, updateMatchUi skips the wave and the countdown for STATE_SEARCHING.
	 */
	protected int waveStage;
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anonymous pushes reach onMessage as MSG_MATCH_INFO. The handler is unregistered in
		// onDestroy.
		JuziPushReceiver.getInstance(this).registerHandler(JuziPushReceiver.HANDLER_ANONYMOUS_KEY, getHandler());
		// Kept so onStop can tell whether the app's task is still in front.
		taskId=getCurrentTaskId();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			// guid starts empty rather than null so the guid.equals calls in handleMatchSuccess
			// work before the first match.
			guid = "";
		}
		matchReceiver = new UserRemarkReceiver(this);
		UserRemarkReceiver.register(matchReceiver);
		// Played by playMatchStartSound and unloaded in onDestroy.
		soundId=SoundPlayer.getInstance().load("match_start.mp3");
		
		CallManager.getInstance().getCallController().enterRandomCallMode();
		if (matchDialog==null) {
			matchDialog=new CallTopicPopup(this);
		}
	}

	@Override
	protected void onStart() {
		AppManager.log('i', TAG, "on start");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		AppManager.log('i', TAG, "on restart");
		super.onRestart();
		
	}
	/**
	 * 获取当前任务id
	 */
	private int getCurrentTaskId() {
		int id;
		// getRunningTasks(1) returns the front task. Any exception, such as an empty list, makes
		// the result 0.
		try {
			if (activityManager==null) {
				activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			}
			id=activityManager.getRunningTasks(1).get(0).id;
			AppManager.log('i', TAG, String.format("current task id-->%d", id));
		} catch (Exception e) {
			e.printStackTrace();
			id=0;
		}
		return id;
	}
	@Override
	protected void onResume() {
		// The screen stays on only while the activity is resumed; onPause lets it turn off again.
		DeviceUtils.keepScreenOn(this);
		sInstance=this;
		// Restarts searching after returning to the screen, for example from the payment page.
		dispatchStateAction();
		// The wave resumes only when the topic popup is closed and a join has been requested.
		if (!matchDialog.isShowing()&&pendingJoinTimestamp!=-2&&waveView!=null) {
			waveView.resume();
		}
		AppManager.log('i', TAG, "on resume");
		super.onResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// With no join pending, each focus gain shows the topic popup again. Once setPendingJoin
		// stores a timestamp, it stops reappearing.
		if (hasFocus&&!matchDialog.isShowing()&&pendingJoinTimestamp==-2) {
			matchDialog.showAt(anchorView);
		}
	}

	private void leaveMatchState() {
		// Puts the runtime back in matching mode and reattaches the polling client. This is needed
		// after releaseChannel has nulled it.
		RunTimeConfig.getInstance().setMode(RunTimeConfig.MODE_MATCHING);
		CallManager.getInstance().getCallController().enterRandomCallMode();
		initChannelClient();
	}
	
	private void resetButtons() {
		if (ui != null) {
			// Clears the pulse and speed-up flags kept as view tags, so updateCountdown neither
			// caps the position nor skips the pulse.
			ui.getInProgressWaitText().setTag(R.id.tag_second,false);
			ui.getAccelerateText().setTag(false);
			ui.getAccelerateText().setEnabled(true);
			ui.getInProgressArea().setVisibility(View.INVISIBLE);
		}
	}

	private void dispatchStateAction() {
		// SEARCHING or ANSWERED re-requests a match after one second. PREPARING rejoins only if a
		// timestamp is pending. PAIRED and MATCHING do nothing, so polling and verification carry
		// on.
		switch (getMatchState()) {
		case STATE_SEARCHING:
		case STATE_ANSWERED:
			leaveMatchState();
			resetButtons();
			startMatchTimer();
			break;
		case STATE_PREPARING:
			leaveMatchState();
			resetButtons();
			if (pendingJoinTimestamp!=-2) {
				joinAnonymousMatch(pendingJoinTimestamp);
			}
			
			break;
		}
	}
	
	/**
	 * 设置待加入的时间戳
	 */
	public void setPendingJoin(long timestamp) {
		// The timestamp is stored before joining so a later resume in STATE_PREPARING can repeat
		// the join.
		pendingJoinTimestamp=timestamp;
		joinAnonymousMatch(timestamp);
	}
	@Override
	protected void initViews() {
		actionBar.hide();//隐藏actionbar
	}

	@Override
	public void startLoadingActivity(String title, String message, String buttonText) {
		// Quits the match before the base class shows its loading screen.
		onBackPressed();
		super.startLoadingActivity(title, message, buttonText);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving the screen depends on the quit request's callback, which
		// is built with finished=true.
		releaseChannel();
		showCancelableLoading(false, null);
		quitMatch(true);
	}

	/**
	 * 缩放动画
	 */
	
	protected void startPulseAnimation() {
		if (pulseAnimator==null) {
			// Scale goes 1 → 3 → 0.8 → 1 over 1000 ms. The animator is built once and restarted on
			// later calls.
			pulseAnimator=ValueAnimator.ofFloat(1.0f, 3.0f,0.8f,1f).setDuration(1000);
			pulseAnimator.addUpdateListener(new ScaleUpdateListener(this));
		}
		pulseAnimator.start();
	}

	/**
	 * 加速图片上升动画
	 */
	protected void startRiseAnimation() {
		if (riseAnimator==null) {
			// Moves accelerateImage up by one full screen height in 1000 ms, speeding up as it
			// goes. Because it is built once, accelerateImage must already be found
			// (initListeners) before the first call.
			riseAnimator=ObjectAnimator.ofFloat(accelerateImage, "translationY", 0,-ToastUtil.getScreenHeight(this));
			riseAnimator.setDuration(1000);
			riseAnimator.setInterpolator(new AccelerateInterpolator());
			riseAnimator.addListener(new VisibilityAnimatorListener(this));
		}
		riseAnimator.start();
	}
	

	public static RandomMatchActivity getActiveInstance() {
		return sInstance;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		// Uses isDestroyed on API 17 and above, and sInstance being null below it. Responses that
		// arrive after destruction are dropped.
		boolean destroyed = ToastUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ? isDestroyed() : sInstance == null;
		if (destroyed) {
			AppManager.log('W', TAG, "activity is destroyed");
			return;
		}

		switch (endpoint) {
		case USER_DETAIL:
			handleSelfUserInfo(content);
			break;
		case ANONYMOUS_MATCH_GET:
			handleMatchCheck(content);
			break;
		
		case ANONYMOUS_MATCH:
			handleMatchPost(content);
			break;
		case ANONYMOUS_JOIN:
			ResponseResult resultJoin=ResponseResult.parse(content);
			// A successful join starts searching, shows the float view, queues the match request
			// and closes the popup. A failed join changes nothing.
			if (resultJoin!=null&&resultJoin.getResult()) {
				setMatchState(STATE_SEARCHING);
				ui.getFloatView().setVisibility(View.VISIBLE);
				startMatchTimer();
				matchDialog.dismiss();
			}
			break;
		case ANONYMOUS_SPEED_UP:
			ResponseResult result=ResponseResult.parse(content);
			if (result!=null&&result.getResult()) {
				if (ui!=null) {
					// A true tag marks speed-up as active: updateCountdown then caps the position
					// at maxIndicatorCount and starts the pulse.
					ui.getAccelerateText().setTag(true);
					startRiseAnimation();
				}
			}
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		super.onFailure(content, endpoint);
		boolean destroyed = ToastUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ? isDestroyed() : sInstance == null;
		if (destroyed) {
			AppManager.log('W', TAG, "activity is destroyed");
			return;
		}
		switch (endpoint) {
		case ANONYMOUS_MATCH_GET:
			// A failed final check is handled like a partner cancelling: the match restarts.
			ToastUtil.showToast("对方取消匹配，开始重新匹配");
			restartMatch();
			break;
		case ANONYMOUS_MATCH:
			ResponseResult result=ResponseResult.parse(content,ResponseResult.class);
			if (result!=null&&!TextUtils.isEmpty(result.getErr_code())) {
				// Codes 61000-61002 show the server message in a one-button alert. Other codes, or
				// a reply that won't parse, offer retry or quit under DIALOG_QUIT_CODE.
				switch (Integer.parseInt(result.getErr_code())) {
				case 61000:
				case 61001:
				case 61002:
					showAlertDialog(DIALOG_KNOW, null, result.getErr_msg(), "知道了");
					break;
				default:
					showConfirmDialog(DIALOG_QUIT_CODE, null, "匹配出现异常", "重新匹配", "退出匹配");
					break;
				}
			}else {
				showConfirmDialog(DIALOG_QUIT_CODE, null, "匹配出现异常", "重新匹配", "退出匹配");
			}
			break;
		case ANONYMOUS_SPEED_UP:
			if (ui!=null) {
				// Re-enables speed-up after a failed request. Error code 30001 offers recharge
				// instead.
				ui.getAccelerateText().setTag(false);
				ui.getAccelerateText().setEnabled(true);
			}
			ResponseResult speedUpResult=ResponseResult.parse(content);
			if (speedUpResult!=null&&!TextUtils.isEmpty(speedUpResult.getErr_code())&&Integer.parseInt(speedUpResult.getErr_code())==30001) {
				showConfirmDialog(DIALOG_RECHARGE_CODE, null, speedUpResult.getErr_msg(), "去充值", "取消");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemChanged(int code) {
		super.onItemChanged(code);
		switch (code) {
		// For DIALOG_QUIT_CODE, this callback restarts the match, while onIndexSelected quits it.
		case DIALOG_RETRY_CODE:
			quitMatch(true);
			break;
		case DIALOG_QUIT_CODE:
			restartMatch();
			break;
		case DIALOG_RECHARGE_CODE:
			// Polling stops and the match is quit without finishing. STATE_PREPARING makes the
			// resume after payment take dispatchStateAction's PREPARING branch, which rejoins if a
			// timestamp is pending.
			releaseChannel();
			quitMatch(false);
			setMatchState(STATE_PREPARING);
			startActivity(new Intent(this,AccountPayActivity.class));
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onIndexSelected(int code) {
		super.onIndexSelected(code);
		switch (code) {
		case DIALOG_QUIT_CODE:
			quitMatch(true);
			break;

		default:
			break;
		}
	}
	
	private void handleSelfUserInfo(String content) {
		// Handles the reply to requestUserDetail. It stores the partner, records their call
		// account, and posts MSG_VERIFY: 5100 ms later for OLD_VERSION, at once otherwise. A reply
		// that fails to parse schedules no verification.
		SelfUserInfo selfUserInfo = SelfUserInfo.parse(content);
		if (selfUserInfo != null) {
			peerDetail = selfUserInfo.getUser();
			saveBlockVoipId();
			if (opponentVersion==VersionType.OLD_VERSION) {
				startVerifyTimerDelayed();
			}else {
				startVerifyTimer();
			}
		}
	}
	/**
	 * 应用本次需要避免匹配到的呼叫id
	 */
	private void saveBlockVoipId(){
		// Stores the partner's call account under "block_voip_id" in "juzi_run_config",
		// overwriting any earlier partner's account.
		if(peerDetail != null){
			UserBasic user = peerDetail.getUserBasic();
			if(user != null){
				PreferencesUtil.putString(PreferencesUtil.getInstance(JuziApplication.mContext).getUserPrefs("juzi_run_config"),
						"block_voip_id", user.getCallAccount());
			}
		}
	}
	/**
	 * 更新禁止匹配到相同呼叫id的用户
	 */
	private void updateBlockTime(){
		SharedPreferences sp = PreferencesUtil.getInstance(JuziApplication.mContext).getUserPrefs("juzi_run_config");
		// The key may have been written in this session or an earlier one. If it is absent, no
		// time is stored.
		if(sp.contains("block_voip_id")){
			PreferencesUtil.putLong(sp, "block_time", System.currentTimeMillis());
		}
	}

	private void initChannelClient() {
		channelClient =RandomMatchLoopCheck.getInstance();
		// The singleton is shared, so setting the listener points its check callbacks at this
		// activity.
		channelClient.setListener(this);
	}
	private void handleMatchPost(String content) {
		// A true result enters STATE_PAIRED and starts polling with the returned model. A false
		// result or a parse failure leaves the state as it is and schedules nothing.
		RandomMatchPostModel model=RandomMatchPostModel.parse(content, RandomMatchPostModel.class);
		if (model!=null) {
			if (model.isResult()) {
				setMatchState(STATE_PAIRED);
				this.postModel=model;
				// Null after releaseChannel, in which case no polling starts.
				if (channelClient!=null) {
					channelClient.setPostModel(postModel);
					channelClient.startPolling();
				}
				if (ui!=null) {
					updateCountdown();
					ui.getAccelerateText().setText(model.getBtnContent());
				}
				AppManager.log('i', TAG,"发送随机匹配成功，进入匹配中模式");
			}
		}
		
	}
	/**
	 * 根据结果决定是否结束页面
	 */
	void finishIfSuccess(String content, boolean isFinished) {
		ResponseResult result=ResponseResult.parse(content);
		// Finishes only when the reply parses, its result is true and isFinished was passed.
		if (result!=null&&result.getResult()) {
			if (isFinished) {
				this.finish();
			}
		}
	}
	private void handleMatchCheck(String content) {
		// With partner detail, a server guid equal to guid reports a match with caller=true.
		// Without it, the last push's guid is compared and caller=false is passed. Any mismatch,
		// missing field or exception falls through to a toast and a restart.
		RandomMatchCheck matchCheck = RandomMatchCheck.parse(content);
		if (matchCheck != null) {
			RandomMatchRes res = matchCheck.getAnonymous();
			if (res != null) {
				try {
					if (peerDetail != null) {
						if (guid.equals(res.getGuid())) {
							onMatchSuccess(true,showInfo,guid, topic, voiceValue);
							return;
						}
					} else {
						if(matchNotification!=null&&res.getGuid().equals(matchNotification.getGuid())){
							onMatchSuccess(false,showInfo,res.getGuid(), topic, voiceValue);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ToastUtil.showToast("对方取消匹配，开始重新匹配");
		restartMatch();
	}

	/**
	 * No-op hook that subclasses override to act on the confirmed match.
	 */
	protected void onMatchSuccess(boolean caller,boolean showInfo, String guid,AnonymousMatchTopicRes topic,VoiceValueBasic voiceValue) {
		//详情子类实现
	}

	/**
	 * 播放匹配提示音并振动
	 */
	protected void playMatchStartSound() {
		// Polling is released first, so no check callback arrives while the sound plays.
		releaseChannel();
		streamId=SoundPlayer.getInstance().play(soundId);
		VibratorHelper.getInstance().vibrate(500L);
	}

	private void releaseChannel() {
		if (channelClient != null) {
			channelClient.release();
			// Dropping the reference lets the null checks elsewhere skip the client until
			// initChannelClient runs again.
			channelClient = null;
		}
	}

	/**
	 * 加入到随机匹配
	 * @param timestamp 时间戳
	 */
	public  void joinAnonymousMatch(long timestamp) {
		RandomMatchRequest.anonymousJoin(new SynchronousResponseHandler(this, this, ApiEndpoint.ANONYMOUS_JOIN),timestamp);
	}
	/**
	 * 发起匹配
	 */
	private void requestRandomMatch() {
		// The reply goes to handleMatchPost on success or to onFailure under ANONYMOUS_MATCH.
		RandomMatchRequest.anonymousMatch(new SynchronousResponseHandler(this, this, ApiEndpoint.ANONYMOUS_MATCH,true));
	}
	public void startMatchTimer() {
		// Removing any queued MSG_START_MATCH keeps at most one match request pending, sent 1000
		// ms later.
		setMatchState(STATE_SEARCHING);
		cancelMatchTimer();
		getHandler().sendEmptyMessageDelayed(MSG_START_MATCH, 1000);
	}
	private void startVerifyTimerDelayed() {
		cancelVerifyTimer();
		getHandler().sendEmptyMessageDelayed(MSG_VERIFY, VERIFY_DELAY_MS);
	}
	private void startVerifyTimer() {
		cancelVerifyTimer();
		getHandler().sendEmptyMessage(MSG_VERIFY);
	}
	private void cancelVerifyTimer() {
		try {
			getHandler().removeMessages(MSG_VERIFY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelMatchTimer() {
		try {
			getHandler().removeMessages(MSG_START_MATCH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void quitMatch(boolean finished) {
		// In STATE_MATCHING, the server-side match is cancelled before the quit request. The
		// finished flag travels to UploadResultCallback.
		if (getMatchState() == STATE_MATCHING) {
			cancelMatchRequest();
		}
		cancelMatchTimer();
		RandomMatchRequest.anonymousQuit(new SynchronousResponseHandler(this, new UploadResultCallback(this, finished), ApiEndpoint.ANONYMOUS_QUIT));
	}

	private void cancelMatchRequest() {
		RandomMatchRequest.cancelAnonymousMatch(new SynchronousResponseHandler(this, this, ApiEndpoint.ANONYMOUS_MATCH_CANCLED));
	}

	private void requestUserDetail(long userId) {
		// Cleared before fetching so handleMatchCheck cannot use the previous partner.
		peerDetail = null;
		ApiRequests.fetchUserDetail(userId, new SynchronousResponseHandler(this, this,ApiEndpoint.USER_DETAIL));
	}
	/**
	 * 拨打电话前的最后一步验证
	 */
	private void verifyBeforeCall(){
		// A failure or restart before this message runs leaves the state other than MATCHING,
		// which makes the check a logged no-op.
		if (getMatchState() != STATE_MATCHING) {
			AppManager.log('w', TAG, "拨打电话前最后一步验证失败，当前状态不在匹配成功状态");
		}else {
			showCancelableLoading(false, null);
			AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.ANONYMOUS_MATCH_GET.getPath(), null,new SynchronousResponseHandler(this, this, ApiEndpoint.ANONYMOUS_MATCH_GET));
		}
	}
	
	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case MSG_MATCH_INFO:
			String content=(String)msg.obj;
			AppManager.log('i', TAG, "匹配信息-->"+content);
			handleMatchNotification(content);
			break;
		case MSG_START_MATCH:
			// An index of -1 hides the position indicator until a poll reports a new position.
			if (postModel!=null) {
				postModel.setIndex(-1);
			}
			RunTimeConfig.getInstance().setMode(RunTimeConfig.MODE_MATCHING);
			AppManager.log('i', TAG,"开始匹配随机电话");
			requestRandomMatch();
			break;
		case MSG_ROTATE_TIP:
			AppManager.log('i', TAG, "更换提示语");
			// Each run reposts itself after 6000 ms, forming one repeating chain.
			RandomMatchTip tip=anonymousHints.getShowTip(tipList, random);
			ui.getRandomTipsText().setText(tip.getTip());
			getHandler().sendEmptyMessageDelayed(MSG_ROTATE_TIP, TIP_INTERVAL_MS);
			break;
		case MSG_VERIFY:
			AppManager.log('i', TAG, "6s结束，开始拨打电话前的验证");
			if (channelClient!=null) {
				// Polling is paused, not released, during the final check.
				channelClient.pausePolling();
			}
			verifyBeforeCall();
			break;
		}
	}
	/**
	 * 处理服务器推送回来的匹配信息
	 */
	private void handleMatchNotification(String content) {
		// Bad JSON is logged and dropped, leaving the state unchanged.
		if (!ToastUtil.isEmpty(content)) {
			Gson gson = new Gson();
			try {
				matchNotification = gson.fromJson(content, MatchNotification.class);
				if (matchNotification != null) {
					dispatchMatchNotification();
				}
			} catch (JsonSyntaxException e) {
				AppManager.log('e', TAG, "JSON解析出错:" + e.getMessage());
			} catch (Exception e) {
				AppManager.log('e', TAG, "未知异常:" + e.getMessage());
			}
		}
	}
	/**
	 * 对推送的匹配信息进行处理
	 */
	private void dispatchMatchNotification() throws Exception {
		switch (matchNotification.getMatchType()) {
		// MATCHED takes the same path as a polling success. A cancel counts only when its guid
		// equals the accepted match's guid.
		case MatchNotification.MATCHED:
			handleMatchSuccess(matchNotification.getTimestamp(),matchNotification.getGuid(), matchNotification.getUserId(), matchNotification.getMatchModeEnum(),matchNotification.isShowInfo(),matchNotification.getTopic(),matchNotification.getVoiceValueBasicRes());
			break;
		case MatchNotification.MATCH_CANCLE:
			if (matchNotification.getGuid().equals(guid)) {
				handleMatchFailed(matchNotification.getTimestamp());
			}
			break;
		}
	}

	protected void setMatchState(int state) {
		synchronized (lock) {
			AppManager.log('i', TAG, String.format("设置匹配状态-->%d\n当前匹配状态-->%d", state, matchState));
			// Repeating the current state returns before the UI refresh and onStateChanged. When
			// the caller holds lock, as handleMatchSuccess does, both run inside it.
			if (state == matchState) {
				return;
			}
			this.matchState = state;
		}
		updateMatchUi();
		onStateChanged();
	}

	/**
	 * 状态更新回调
	 */
	protected void onStateChanged() {
		
	}

	protected void setOpponentVersion(VersionType opponentVersion) {
		synchronized (lock) {
			AppManager.log('i', TAG, String.format("当前匹配的对方版本-->%s", opponentVersion.name()));
			this.opponentVersion = opponentVersion;
		}
	}

	protected int getMatchState() {
		synchronized (lock) {
			return matchState;
		}
	}

	protected void setGuid(String guid) {
		AppManager.log('i', TAG, "设置guid---"+">"+guid);
		this.guid = guid;
	}
	private void updateMatchUi() {
		switch (getMatchState()) {
		case STATE_SEARCHING:
			//已经切换到了进度的显示模式不需要再显示匹配模式
			if (waveStage != 2) {
				if (waveView == null) {
					// getWaveAnchor returns null here; subclasses supply the view. The wave is
					// built once and reused.
					waveView = createWaveView(this, getWaveAnchor());
					waveView.resume();
				}
				updateCountdown();
			}
			break;
		case STATE_PAIRED:
			updateCountdown();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initListeners() {
		ui.getQuitIcon().setOnClickListener(this);
		ui.getFloatView().setVisibility(View.INVISIBLE);
		accelerateImage=(ImageView) findViewById(R.id.accelerate_image);
	}

	protected BuilderOverlay createWaveView(Context context, View anchor) {
		Resources res = context.getResources();
		// All values come from resources. Half of the header size is passed first, and the full
		// size is passed as the last two arguments.
		int valueBegin = res.getDimensionPixelSize(R.dimen.randomMatchHeaderWave);
		int valueDiffer = res.getDimensionPixelSize(R.dimen.randomMatchWaveDiffer);  
		int color = res.getColor(R.color.randomMatchWaveColor);
		int valueChanged = res.getDimensionPixelSize(R.dimen.randomMatchWaveChanger);
		int number = res.getInteger(R.integer.randomMatchWaveCount);
		int startAlpha = res.getInteger(R.integer.randomMatchWaveStartAlpha);
		return BuilderOverlay.create(anchor, context, valueBegin / 2, valueDiffer, color, valueChanged, number, startAlpha,
				valueBegin, valueBegin);
	}
	protected View getWaveAnchor() {
		return null;
	}

	protected void switchPanel(int gender) {
		// GENDER_MALE shows the female area; any other value shows the male area.
		switch (gender) {
		case UserBasic.GENDER_MALE:
			ui.getMaleArea().setVisibility(View.GONE);
			ui.getFemaleArea().setVisibility(View.VISIBLE);
			break;
		default:
			ui.getMaleArea().setVisibility(View.VISIBLE);
			ui.getFemaleArea().setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void initData() {
		// Starting in STATE_PREPARING makes the first resume wait for the popup or a join instead
		// of searching.
		setMatchState(STATE_PREPARING);
		random = new Random();
		loadHints();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.random_match_quit:
			this.onBackPressed();
			break;
		}
	}

	private void loadHints() {
		// Prefers hints cached in IM data prefs; without them, the default string array is used.
		anonymousHints = (AnonymousHints) PrefsObjectStore.getObject(PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs(), "random_match_hints");
		if (anonymousHints == null) {
			loadDefaultHints();
		} else {
			AppManager.log('i', TAG, "已获取服务器随机提示语");
		}
	}

	protected void scheduleHintRotation() {
		try {
			// Pending rotations are removed first so calling this again does not start a second
			// chain.
			getHandler().removeMessages(MSG_ROTATE_TIP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getHandler().sendEmptyMessage(MSG_ROTATE_TIP);
	}

	private void loadDefaultHints() {
		AppManager.log('i', TAG, "获取默认随机提示语");
		String[] array = getResources().getStringArray(R.array.randomMatchDefaultHints);
		List<RandomMatchTip> list = new ArrayList<RandomMatchTip>();
		RandomMatchTip tip;
		for (String item : array) {
			tip = new RandomMatchTip();
			tip.setTip(item);
			list.add(tip);
		}
		anonymousHints = new AnonymousHints();
		anonymousHints.setTips(list);
	}

	
	/**
	 * 重置并开始随机匹配
	 */
	protected void restartMatch() {
		// Cancels on the server only if a match was already accepted, then uses the same
		// one-second timer.
		if (getMatchState()==STATE_MATCHING) {
			cancelMatchRequest();
		}
		startMatchTimer();
	}

	@Override
	protected void onDestroy() {
		if (waveView!=null) {
			waveView.start();
		}
		
		if (matchDialog!=null) {
			matchDialog.dismissImmediately();
		}
		releaseChannel();
		CallManager.getInstance().getCallController().stop();
		UserRemarkReceiver.unregister(matchReceiver);
		DeviceUtils.allowScreenOff(this);
		matchReceiver = null;
		// Saves the time alongside the blocked call account before leaving.
		updateBlockTime();
		JuziPushReceiver.getInstance(this).unregisterHandler(JuziPushReceiver.HANDLER_ANONYMOUS_KEY);
		RunTimeConfig.getInstance().resetMode();
		if (tipList != null) {
			tipList.clear();
		}
		tipList = null;
		anonymousHints = null;
		sInstance = null;
		SoundPlayer.getInstance().unload(soundId);
		// The shared SoundPlayer is released after unloading this activity's sound.
		SoundPlayer.getInstance().release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppManager.log('w', TAG, "onPause");
		DeviceUtils.allowScreenOff(this);
		if (waveView != null) {
			waveView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		AppManager.log('w', TAG, "onStop");
		//当被kick或者home退出，则取消匹配
		if (AnonymousCallActivity.getCurrent()==null) {
			if (taskId!=getCurrentTaskId()) {
				quitMatch(true);
			}
		}
		super.onStop();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onCheckSuccess(RandomMatchCheck matchCheck) {
		AppManager.log('i', TAG, String.format("匹配成功,当前状态-->%d", matchState));
		RandomMatchRes res = matchCheck.getAnonymous();
		// A polling success goes through the same guards as a push.
		handleMatchSuccess(matchCheck.getTimestamp(),res.getGuid(), res.getUserId(), res.getMatchModeEnum(),res.isShowInfo(),res.getTopic(),res.getVoiceValueBasicRes());
	}

	@Override
	public void onCheckFailed(RandomMatchCheck matchCheck) {
		if (postModel!=null) {
			// A negative index keeps the previous position and version.
			if (matchCheck.getIndex()>=0) {
				postModel.setIndex(matchCheck.getIndex());
				postModel.setVersion(matchCheck.getVersion());
			}
		}
		updateCountdown();
		AppManager.log('i', TAG, String.format("对方取消匹配,当前状态-->%d", matchState));
		handleMatchFailed(matchCheck.getTimestamp());
	}

	@Override
	public void onMatchStart() {
		
	}
	private void handleMatchSuccess(long timestamp,String guid, long userId, VersionType version,boolean showInfo,AnonymousMatchTopicRes topic,VoiceValueBasic voiceValue) {
		synchronized (lock) {
			// Only STATE_PAIRED accepts a match. A guid equal to the current one is a repeat,
			// since push and polling can report the same match, and an older timestamp is stale.
			// Example: after a failure at ts 120, a late success at ts 110 is ignored.
			if (matchState != STATE_PAIRED||this.guid.equals(guid)||timestamp<lastMatchTimestamp) {
				AppManager.log('w', TAG, String.format("不处理匹配成功,当前状态-->%d", matchState));
				return;
			}
			// Drops a queued re-request so it cannot reset the state to SEARCHING.
			cancelMatchTimer();
			setMatchState(STATE_MATCHING);
			this.lastMatchTimestamp=timestamp;
			setGuid(guid);
			this.showInfo=showInfo;
			this.topic=topic;
			// A null voiceValue keeps the previous one.
			if (voiceValue!=null) {
				this.voiceValue=voiceValue;
			}
		}
		setOpponentVersion(version);
		// The partner fetch leads through handleSelfUserInfo to MSG_VERIFY.
		requestUserDetail(userId);
	}

	/**
	 * This synchronizes on the activity, not on lock. Example: a success at ts 100 sets
	 * lastMatchTimestamp to 100; a failure also at ts 100 passes the >= test, cancels
	 * verification, clears the partner and searches again after one second.
	 */
	private synchronized void handleMatchFailed(long timestamp) {
		if (getMatchState() == STATE_MATCHING && RunTimeConfig.getInstance().getMode()==RunTimeConfig.MODE_MATCHING&&timestamp>=lastMatchTimestamp) {
			this.lastMatchTimestamp=timestamp;
			cancelVerifyTimer();
			peerDetail = null;
			startMatchTimer();
			return;
		}
		AppManager.log('w', TAG, String.format("不处理匹配失败,当前状态-->%d", matchState));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// guid and the sound ids survive recreation; restoreState reads them back in onCreate and
		// onRestoreInstanceState.
		outState.putString("guid", guid);
		outState.putInt("soundId", soundId);
		outState.putInt("streamId", streamId);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void restoreState(Bundle bundle) {
		if (bundle != null) {
			setGuid(bundle.getString("guid"));
			soundId=bundle.getInt("soundId");
			streamId=bundle.getInt("streamId");
			AppManager.log('w', TAG, "on restore guid-->"+guid);
		}
	}
	
	public boolean cancelIfPeer(String callAccount) {
		boolean cancelled = false;
		// In other states this returns false. With partner detail, only a matching call account
		// counts; without it, any account moves the state to ANSWERED, and the next resume
		// restarts searching.
		if (getMatchState()==STATE_MATCHING||getMatchState()==STATE_ANSWERED) {
			if (peerDetail != null && peerDetail.getUserBasic() != null) {
				if (peerDetail.getUserBasic().getCallAccount().equals(callAccount)) {
					markAnswered();
					cancelled = true;
				}
			} else {// 对方信息未获取到时，不校验呼叫账号
				markAnswered();
				cancelled = true;
			}
		}
		return cancelled;
	}

	public void markAnswered() {
		setMatchState(STATE_ANSWERED);
	}
	
	public void retryMatch() {
		restartMatch();
	}

	@Override
	public void onEvent(long sequence, String content) {
		
	}
	
	private void updateCountdown() {
		if (ui!=null) {
			// Example: index 0 shows " 1 ". Index 6 shows " 7 ", or " 3 " with speed-up active
			// because of the cap.
			if (ui.getInProgressArea().getVisibility()!=View.VISIBLE) {
				ui.getInProgressArea().setVisibility(View.VISIBLE);
			}
			if (postModel!=null&&postModel.getIndex()>=0) {
				int index=postModel.getIndex()+1;
				Object tag= ui.getAccelerateText().getTag();
				boolean isAccelerate=false;
				if (tag!=null) {
					isAccelerate=(boolean)tag;
				}
				if (isAccelerate) {
					if (index>maxIndicatorCount) {
						index=maxIndicatorCount;
					}
				}
				ui.getInProgressWaitText().setTag(R.id.tag_first,index);
				ui.getInProgressWaitText().setText(String.format(" %s ", index));
				
				Object pulseTag= ui.getInProgressWaitText().getTag(R.id.tag_second);
				if (isAccelerate) {
					// The tag_second flag makes the pulse run once per speed-up until resetButtons
					// clears it.
					if (pulseTag==null||!(boolean)pulseTag) {
						startPulseAnimation();
						ui.getInProgressWaitText().setTag(R.id.tag_second,true);
					}
				}
				
			}else {
				// With no model or a negative index, the area is hidden.
				ui.getInProgressArea().setVisibility(View.INVISIBLE);
			}
		}
		
		
	}
	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewBaseRandomMatch);
	}
	
}
