/*
 * Overlay shown while a voice message is recorded, driven by recording callbacks inherited from
 * BaseStateView, which also supplies state, fromState, toState and contentView. fromState counts
 * onRecordReleased calls from 0 toward toState, the configured "voice.max". When the remainder
 * falls below countdownThreshold while state is READY, a number replaces the volume icon.
 * onVolumeChanged picks one of four volume icons, onRecordPrepared shows the cancel prompt, and
 * errors or too-short recordings show a warning icon with hideWarningRunnable posted after a
 * delay.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.util.ConfigManager;

public class ChatAudioRecord extends BaseStateView {
    /**
     * Posted by onRecordCancelled and showWarning, and removed in resetState, so one queued by an
     * earlier warning does not run during the next recording.
     */
    private Runnable hideWarningRunnable = new HideRecordRunnable(this);
    private Resources resources;

    // views
    private ImageView voiceIcon;
    private TextView hintText;
    private TextView countdownText;

    private boolean inCountdown;


    /**
     * 剩余录音秒数小于此值时，进入计数倒计时环节
     */
    private int countdownThreshold = Integer.parseInt(ConfigManager.getInstance().getConfig("voice.countdown"));

    public ChatAudioRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
    }

    @Override
    public int getViewRes() {
        return R.layout.audio_record_volume;
    }

    @Override
    public void initViews() {
        setVisibility(View.GONE);
        fromState = 0;
        state = State.IDLE;
        // parseInt throws NumberFormatException if the config value is missing or not an integer.
        // countdownThreshold is parsed the same way when the view is built.
        toState = Integer.parseInt(ConfigManager.getInstance().getConfig("voice.max"));
        inCountdown = false;
    }

    @Override
    public void initListeners() {
        // Every callback below uses these views, so this lookup must happen before any recording
        // callback.
        voiceIcon = (ImageView) contentView.findViewById(R.id.audio_record_voice);
        hintText = (TextView) contentView.findViewById(R.id.audio_record_hint);
        countdownText = (TextView) contentView.findViewById(R.id.audio_record_tick);
    }


    /**
     * onRecordStart calls this before super.onRecordStart, so any state the base class sets on
     * start is not overwritten by IDLE here.
     */
    private void resetState() {
        removeCallbacks(hideWarningRunnable);
        inCountdown = false;
        fromState = 0;
        state = State.IDLE;
        voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_voice_1));
        hintText.setText(resources.getString(R.string.imFunVoiceCancel));
        setCountdownVisible(false);
    }

    private void setCountdownVisible(boolean visible) {
        if (visible) {
            voiceIcon.setVisibility(GONE);
            countdownText.setVisibility(VISIBLE);
        } else {
            voiceIcon.setVisibility(VISIBLE);
            countdownText.setVisibility(GONE);
        }
    }

    @Override
    public void onRecordStart() {
        resetState();
        super.onRecordStart();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }


    @Override
    public void onRecordFinished(String filePath, long duration) {
        super.onRecordFinished(filePath, duration);

        // use the same behaviour as onRecordCancelled
        onRecordCancelled();
    }


    @Override
    public void onRecordCancelled() {
        super.onRecordCancelled();
        // Counts as too short when no onRecordReleased tick has happened and state is LOADING. The
        // warning is shown and hideWarningRunnable is posted after 1 s; any other case hides the
        // overlay at once.
        if (fromState < 1 && state == State.LOADING) {
            setVisibility(View.VISIBLE);
            voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_warning));
            hintText.setText(resources.getString(R.string.imFunVoiceShort));
            postDelayed(hideWarningRunnable, 1000L);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordStopped() {
        super.onRecordStopped();
        // Only while READY does it restore the normal hint, showing the countdown if it had
        // started and the volume icon otherwise.
        if (state == State.READY) {
            hintText.setText(resources.getString(R.string.imFunVoiceCancel));
            setCountdownVisible(inCountdown);
        }
    }


    @Override
    public void onRecordPrepared() {
        super.onRecordPrepared();
        // Skipped once state is FINISHED, for example after showWarning, so the warning stays on
        // screen.
        if (state != State.FINISHED) {
            setCountdownVisible(false);
            voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_cancel));
            hintText.setText(resources.getString(R.string.imFunVoiceReadyToCancel));
        }
    }

    @Override
    public void onRecordReleased() {
        super.onRecordReleased();
        // Example with toState 60 and a threshold of 10: fromState 51 leaves 9 and shows "9";
        // fromState 60 shows "0"; at 61 the check fromState <= toState fails and the text stops
        // changing.
        fromState++;
        if (state == State.READY && (toState - fromState) < countdownThreshold && fromState <= toState) {
            inCountdown = true;
            setCountdownVisible(true);
            countdownText.setText(String.valueOf(toState - fromState));
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        super.onVolumeChanged(volume);
        // Bands from sqrt(volume) against sqrt(128): volume below 32 gives icon 1, 32 to 71 icon
        // 2, 72 to 107 icon 3, and 108 or more icon 4. The icon is not updated during the
        // countdown.
        if (!inCountdown && state == State.READY) {
            double ratio = Math.sqrt(volume);
            double maxRatio = Math.sqrt(128);

            if (ratio < maxRatio / 2.0) {
                voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_voice_1));
            } else if (ratio < maxRatio / 4.0 * 3.0) {
                voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_voice_2));
            } else if (ratio < maxRatio / 12.0 * 11.0) {
                voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_voice_3));
            } else {
                voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_voice_4));
            }

        }

    }

    @Override
    public void onRecordError(int errorCode) {
        super.onRecordError(errorCode);
        // Code 1 hides the overlay and returns to IDLE. Codes 2 and 3 show the warning with the
        // imFunVoiceInCall or imFunVoicePermission text. Any other code only sets FINISHED, with
        // no visible change.
        switch (errorCode) {
            case 1:
                state = State.IDLE;
                setVisibility(View.GONE);
                break;
            case 2:
                showWarning();
                hintText.setText(resources.getString(R.string.imFunVoiceInCall));
                break;
            case 3:
                showWarning();
                hintText.setText(resources.getString(R.string.imFunVoicePermission));
                break;
            default:
                state = State.FINISHED;
                break;
        }
    }

    private void showWarning() {
        // The delayed hide is posted only if the overlay was hidden. Setting FINISHED stops the
        // READY-only and not-FINISHED callbacks from overwriting the warning.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            setVisibility(VISIBLE);
            postDelayed(hideWarningRunnable, 1100L);
        }
        state = State.FINISHED;
        setCountdownVisible(false);
        voiceIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_im_warning));
    }
}
