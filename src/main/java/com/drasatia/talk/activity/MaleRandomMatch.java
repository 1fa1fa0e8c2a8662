/*
 * Runs the random match screen for a male user. It builds the random-match layout, adds an
 * accelerate button that requests a speed-up, and when a match arrives places an outgoing call to
 * the peer. Whenever the match state changes, hint tips are picked from the male set by a type
 * derived from waveStage and the state.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.viewholder.RandomMatchHolder;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ToastUtil;

public class MaleRandomMatch extends RandomMatchActivity {
	
	@Override
	protected View getWaveAnchor() {
		// The waves are anchored on the female side of the layout.
		return ui.getFemaleArea();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}

	@Override
	protected void initListeners() {
		inflater = LayoutInflater.from(this);
		// anchorView and ui are set before super.initListeners runs.
		anchorView = inflater.inflate(R.layout.layout_random_match, null);
		setContentView(anchorView);
		ui = new RandomMatchHolder(anchorView);
		// The accelerate button is shown here and its clicks go to onClick.
		ui.getAccelerateText().setVisibility(View.VISIBLE);
		ui.getAccelerateText().setOnClickListener(this);
		switchPanel(UserBasic.GENDER_MALE);
		super.initListeners();
	}

	@Override
	protected void initData() {
		super.initData();
		// Set after super.initData, so it overrides any base-class value; while waveStage is 1,
		// onStateChanged always uses tip type 0.
		waveStage = 1;
	}

	/**
	 * 随机匹配异性，加快匹配速度
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.random_match_accelerate:
			// The wait text's tag is compared with maxIndicatorCount: a tag of 3 with a maximum of
			// 5 only shows the toast. With no tag or a larger value, the button is disabled
			// against repeat taps and ANONYMOUS_SPEED_UP is posted with null parameters.
			Object obj = ui.getInProgressWaitText().getTag(R.id.tag_first);
			if (obj != null && (Integer) obj <= maxIndicatorCount) {
				ToastUtil.showToast("马上就匹配上了，别浪费加速机会，再等等吧");
			} else {
				ui.getAccelerateText().setEnabled(false);
				AppClient.getInstance().post(ApiEndpoint.ANONYMOUS_SPEED_UP.getPath(), null,
						new SynchronousResponseHandler(this, this, ApiEndpoint.ANONYMOUS_SPEED_UP));
			}

			break;

		default:
			break;
		}
	};

	/**
	 * 异性匹配成功后，发起通话请求
	 */
	@Override
	protected void onMatchSuccess(boolean anonymous, boolean fast, String connId, AnonymousMatchTopicRes randomTopic, VoiceValueBasic randomVoice) {
		super.onMatchSuccess(anonymous, fast, connId, randomTopic, randomVoice);
		playMatchStartSound();
		if (RunTimeConfig.getInstance().isModeAllowed(RunTimeConfig.MODE_RANDOM_CALL)) {
			// Any exception while placing the call starts a new match attempt, and a non-anonymous
			// match is retried as well. A disallowed call mode only shows the mode toast and does
			// not retry.
			if (anonymous) {
				try {
					String voipAccount = peerDetail.getUserBasic().getCallAccount();
					CallManager.startOutgoingCall(this, peerDetail, voipAccount, RunTimeConfig.MODE_RANDOM_CALL, connId, fast, randomTopic,
							randomVoice);
					markAnswered();
				} catch (Exception e) {
					e.printStackTrace();
					retryMatch();
				}
			} else {
				ToastUtil.showToast("获取对方信息失败,重新匹配");
				retryMatch();
			}
		} else {
			RunTimeConfig.getInstance().showModeToast();
		}
	}
	
	@Override
	protected void onStateChanged() {
		super.onStateChanged();
		// The type stays 0 while waveStage is 1; otherwise SEARCHING gives 1, PAIRED gives 2 and
		// any other state gives 0.
		int type = 0;
		if (waveStage != 1) {
			switch (getMatchState()) {
			case RandomMatchActivity.STATE_SEARCHING:
				type = 1;
				break;
			case RandomMatchActivity.STATE_PAIRED:
				type = 2;
				break;
			}
		}
		// Without hints, no tip list is built and no rotation is scheduled.
		if (anonymousHints != null) {
			tipList = anonymousHints.getSpecialTips(type, UserBasic.GENDER_MALE);
			scheduleHintRotation();
		}
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewMaleRandomMatch);
	}
}
