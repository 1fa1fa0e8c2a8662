/*
 * Runs the female side of random matching on top of RandomMatchActivity. initListeners inflates
 * the layout and builds the view holder before the base listeners run, and initData starts the
 * wave at stage 1. On a match, if calling is allowed, it switches the run-time mode to calling and
 * opens the call screen. Otherwise it shows the mode toast. Each state change picks female hint
 * tips for the current stage and restarts their rotation.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.viewholder.RandomMatchHolder;

/**
 * 女生随机匹配
 */
public class FemaleRandomMatch extends RandomMatchActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();

    }

    @Override
    protected void initListeners() {

        // ui must exist before super.initListeners runs, so the layout and holder are set up
        // first.
        inflater = LayoutInflater.from(this);
        anchorView = inflater.inflate(R.layout.layout_random_match, null);
        setContentView(anchorView);

        ui = new RandomMatchHolder(anchorView);

        switchPanel(UserBasic.GENDER_FEMAL);

        super.initListeners();
    }

    @Override
    protected View getWaveAnchor() {
        return ui.getMaleArea();
    }

    @Override
    protected void initData() {

        super.initData();
        // Set after super.initData, so stage 1 overrides whatever the base assigns.
        waveStage = 1;

    }


    //匹配后操作
    @Override
    protected void onMatchSuccess(boolean initiator, boolean reconnect, String guid, AnonymousMatchTopicRes anonymousTopic, VoiceValueBasic voiceBasic) {

        super.onMatchSuccess(initiator, reconnect, guid, anonymousTopic, voiceBasic);
        playMatchStartSound();
        if (RunTimeConfig.getInstance().isModeAllowed(RunTimeConfig.MODE_RANDOM_CALL)) {

            RunTimeConfig.getInstance().setMode(RunTimeConfig.MODE_CALLING);

            // Only the initiator passes peerDetail to the call screen; the other side passes null.
            if (initiator) {
                CallManager.startIncomingCall(this, peerDetail, guid, reconnect, anonymousTopic, voiceBasic);
            } else {
                CallManager.startIncomingCall(this, null, guid, reconnect, anonymousTopic, voiceBasic);
            }
            // The match is marked answered only after the call screen has been started.
            markAnswered();
        } else {
            RunTimeConfig.getInstance().showModeToast();
        }

    }


    @Override
    protected void onStateChanged() {

        super.onStateChanged();

        // Tip state stays 0 while waveStage is 1. Otherwise it is 2 when paired, 1 when searching
        // and 0 in any other state.
        int tipState = 0;

        if(waveStage!=1) {

            switch (getMatchState()) {
                case RandomMatchActivity.STATE_PAIRED:

                    tipState = 2;
                    break;

                case RandomMatchActivity.STATE_SEARCHING:

                    tipState = 1;
                    break;

                default:
                    break;

            }
        }
        // Without loaded hints nothing is scheduled. When hints exist, rotation restarts on every
        // state change.
        if(anonymousHints!=null) {

            tipList = anonymousHints.getSpecialTips(tipState,UserBasic.GENDER_FEMAL);
            scheduleHintRotation();

        }


    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewFemaleRandomMatch);
    }
}
