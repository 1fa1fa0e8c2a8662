/*
 * Full-screen popup that records a short voice clip, plays it back and uploads it. A long press on
 * the record button starts the shared recorder. Releasing either cancels a clip that is too short
 * or finishes it. Once finished, the record button toggles playback, cancel deletes the encoded
 * file and confirm encodes the clip. upload() requests an upload token, and that success uploads
 * the encoded file; a USERS_ME_SETTING success hands the user detail to the activity and closes
 * the popup. Control visibility and the record timer are driven through setStatus, and the
 * activity is cast to MyInfoEditActivity for loading, upload and dismiss calls.
 */
package com.drasatia.talk.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.activity.AnonymousCallActivity;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.audio.AudioPlayHelper;
import com.drasatia.talk.audio.AudioRecorderHelper;
import com.drasatia.talk.callback.RefreshListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.UploadToken;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.VoiceValueConfigRes;
import com.drasatia.talk.model.MediaFileType;
import com.drasatia.talk.model.RecorderState;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.upload.UploadUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Popup window to record audio
 */
public class RecordPopupWindow extends PopupWindow implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, RefreshListener, ResponseListener {
    /**
     * Also given this popup as its touch listener, so a touch on the background reaches the
     * default branch of onTouch and can dismiss the popup.
     */
    private View contentView;

    /**
     * While true, the too-short toasts are suppressed. showAtLocation clears it.
     */
    boolean freshPopup;

    BaseActivity activity;

    /**
     * The same handler is given to both the player and the recorder, so RecordHandler receives the
     * events of both.
     */
    @SuppressLint("HandlerLeak")
    // the handler to handle with the recorder events
    private Handler handler = new RecordHandler(this);

    private ImageButton cancelButton;

    private ImageButton confirmButton;

    /**
     * While this dialog is showing, touch, click and long-click handling all do nothing.
     */
    android.support.v7.app.AlertDialog dialog;

    ImageButton recordButton;

    TextView statusText;

    LinearLayout volumeLayout;

    ImageView volumeImage;

    TextView timeText;

    // audio impl
    // the minimal record seconds
    int minRecordSeconds;

    // the maximal record seconds
    int maxRecordSeconds;

    // the path of the source of audio description, pcm file
    String audioPath;

    /**
     * Shared recorder taken from getInstance. It is configured here with the handler, this refresh
     * listener, and, on each PREPARED state, the output path.
     */
    AudioRecorderHelper recorder;

    private AudioPlayHelper player;

    // the recorded seconds
    long recordedSeconds;

    // the timer to show the elapsed recorded seconds
    Timer recordTimer;

    // the timer task to run to show the record seconds
    TimerTask recordTimerTask;

    // the elapsed seconds from the time it starts to play
    long elapsedSeconds;

    /**
     * Playback counter timer. Its CountTimerTask posts CountTickRunnable to the UI thread once per
     * second.
     */
    Timer countTimer;
    TimerTask countTimerTask;

    // flag that blocks recording once the upload has started
    private boolean uploadInProgress;
    /**
     * Cleared when upload() starts and set once the returned user settings are applied.
     */
    public boolean uploading;
    boolean pendingRecord;

    // the current state of the popup
    RecorderState status;

    /**
     * Views are bound before initState runs, because initState ends in setStatus, which changes
     * their visibility and text.
     */
    public RecordPopupWindow(final BaseActivity activity) {
        this.activity = activity;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        contentView = View.inflate(activity, R.layout.layout_popup_window, null);
        contentView.setOnTouchListener(this);
        this.setContentView(contentView);
        bindViews();
        initState();
    }

    // bind the views with interactive listeners
    private void bindViews() {
        recordButton = (ImageButton) contentView.findViewById(R.id.popup_record_btn);
        cancelButton = (ImageButton) contentView.findViewById(R.id.popup_cancel);
        confirmButton = (ImageButton) contentView.findViewById(R.id.popup_confirm);
        statusText = (TextView) contentView.findViewById(R.id.popup_record_txt);
        timeText = (TextView) contentView.findViewById(R.id.popup_record_time_count_txt);
        volumeLayout = (LinearLayout) contentView.findViewById(R.id.audio_volume_layout);
        volumeImage = (ImageView) contentView.findViewById(R.id.audio_volume_img);
        // The record button has touch, click and long-click listeners. onTouch does not consume
        // ACTION_DOWN, so the button's own press handling still runs and can fire the long click
        // that starts recording.
        recordButton.setOnTouchListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        recordButton.setOnLongClickListener(this);
    }

    // init the recorder's values
    private void initState() {
        // The maximum comes from the stored voice config or falls back to 30. The minimum comes
        // from preferences with a default of 3.
        VoiceValueConfigRes config = (VoiceValueConfigRes) PrefsObjectStore.getObject(
                PreferencesUtil.getRunConfigPrefs(), "voice_value_config");
        if (config != null) {
            maxRecordSeconds = config.getMaxRecordingSession();
        } else {
            maxRecordSeconds = 30;
        }
        minRecordSeconds = PreferencesUtil.getInstance(activity).getImDataPrefs()
                .getInt("minRecordSession", 3);
        player = AudioPlayHelper.getInstance(activity);
        player.setHandler(handler);
        // The voices directory is created before the fixed pcm path inside it is built.
        StorageUtil.getInstance(activity).ensureExternalDir("voices/");
        audioPath = StorageUtil.getInstance(activity).getAppExternalPath() + "voices/audio_description_source.pcm";

        recorder = AudioRecorderHelper.getInstance(activity);
        recorder.setHandler(handler);
        recorder.setRefreshListener(this);
        // Entering PREPARED resets the counters and points the recorder at audioPath.
        setStatus(RecorderState.STATUS_PREPARED);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    // record button onTouch listener to handle different status with 2 requirements
    public boolean onTouch(View v, MotionEvent event) {
        // Becomes true only when a release finishes a recording. Returning true at ACTION_UP keeps
        // the button's own click handling from also running onClick for the same gesture.
        boolean consumed = false;
        if (dialog == null || !dialog.isShowing()) {
            switch (v.getId()) {
                case R.id.popup_record_btn:
                    switch (event.getAction()) {
                        // we don't intercept the event for the press down
                        case MotionEvent.ACTION_DOWN:
                            break;
                        // we finish the record after confirming the status
                        case MotionEvent.ACTION_UP:
                            // only when the recorder has left the prepared state without an error
                            if (!uploadInProgress && (recorder.getStatus() != RecorderState.STATUS_PREPARED)
                                    && (recorder.getStatus() != RecorderState.STATUS_ERROR)) {
                                // The recorded count minus one must reach the minimum. With min 3,
                                // a release at recordedSeconds 3 gives 2 < 3 and cancels, while a
                                // release at 4 gives 3 and finishes the clip.
                                if ((recordedSeconds - (1 * 1)) < minRecordSeconds) {
                                    recorder.stopRecording();
                                    setStatus(RecorderState.STATUS_CANCEL);
                                    // The toast appears only while the popup is visible and
                                    // freshPopup is false.
                                    if (this.isShowing() && !freshPopup) {
                                        ToastUtil.showToast(activity.getResources().getString(
                                                R.string.toast_can_not_record_too_short));
                                    }
                                } else {
                                    // The clip is finished only when the popup's own status is
                                    // RECORDING, even if the recorder reports another non-prepared
                                    // state.
                                    if (status == RecorderState.STATUS_RECORDING) {
                                        finishRecording();
                                        consumed = true;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                // A touch on the background dismisses the popup, except when a finished clip is
                // waiting for cancel or confirm.
                default:
                    if (status != RecorderState.STATUS_FINISHED) {
                        this.dismiss();
                    }
            }
        }
        return consumed;
    }

    @Override
    // the click listener to handle button clicks other than the record button
    public void onClick(View v) {
        if (dialog == null || !dialog.isShowing()) {
            switch (v.getId()) {
                case R.id.popup_cancel:

                    // Cancel stops playback and its counter, then deletes the encoded file.
                    // PREPARED then resets the display and the output path.
                    stopCountTimer();
                    player.requestStop(false);
                    ToastUtil.deleteFile(recorder.getEncodedFile());
                    setStatus(RecorderState.STATUS_PREPARED);
                    break;
                case R.id.popup_confirm:
                    // Confirm shows the loading state and asks the recorder to encode the clip.
                    // Nothing in this method uploads the clip.
                    player.requestStop(false);
                    ((MyInfoEditActivity) activity).showCancelableLoading(false, "正在上传");
                    recorder.encode();
                    break;
                case R.id.popup_record_btn:
                    // Once a clip is finished, the record button toggles playback. If the player
                    // is ready it stops playback and the counter; otherwise playback starts unless
                    // a call is active.
                    if (status == RecorderState.STATUS_FINISHED) {
                        if (player.isReady()) {
                            player.requestStop(true);
                            stopCountTimer();
                        } else {
                            if (ToastUtil.isInCall()) {
                                ToastUtil.showToast(activity.getString(R.string.toast_can_not_play_when_call));
                            } else {
                                player.startPlaying(true);
                                player.setStarted(true);
                                // The elapsed counter and its label restart from zero for each
                                // playback.
                                elapsedSeconds = 0;
                                timeText.setText("00:00:00");
                            }
                        }
                    } else {
                        // 时间不够时短按一下，弹出Toast时间太短
                        if (recordedSeconds == 0 && !freshPopup) {
                            // recordedSeconds is still 0 when the record timer has not yet ticked,
                            // because its first tick comes one second after recording starts.
                            setStatus(RecorderState.STATUS_CANCEL);
                            ToastUtil.showToast(activity.getResources().getString(
                                    R.string.toast_can_not_record_too_short));
                        }
                    }
                    break;
                default:
                    this.dismiss();
                    break;
            }
        }
    }

    @Override
    // record button onLongClick listener to handle different status with 1 requirement
    public boolean onLongClick(View v) {

        // Stays false when recording starts or the press is ignored, which leaves it to onTouch to
        // consume the release. Only the in-call toast and non-record views consume the long click.
        boolean consumed = false;
        if (dialog == null || !dialog.isShowing()) {
            switch (v.getId()) {
                case R.id.popup_record_btn:
                    // record button long pressed
                    if (uploadInProgress || recorder.recording || (status == RecorderState.STATUS_FINISHED)) {

                    } else if ((AnonymousCallActivity.getCurrent() != null)
                            || (RunTimeConfig.getInstance().getMode() == RunTimeConfig.MODE_CALLING)
                            || (RunTimeConfig.getInstance().getMode() == RunTimeConfig.MODE_FRIEND_CALL)) {
                        // Recording is refused while an anonymous call activity exists or the
                        // runtime mode is a calling or friend-call mode.
                        ToastUtil.showToast("通话中不能录音");
                        consumed = true;
                    } else {
                        pendingRecord = false;
                        // The recorder's status is set before setStatus, because
                        // setStatus(RECORDING) then calls startRecording on it.
                        recorder.setStatus(RecorderState.STATUS_RECORDING);
                        setStatus(RecorderState.STATUS_RECORDING);
                    }
                    break;
                default:
                    consumed = true;
                    break;
            }
        }
        return consumed;
    }

    /**
     * Assigns status and then updates the controls and record timer for it. PREPARED and CANCEL
     * both zero the counter and clear uploadInProgress. Only PREPARED also re-points the
     * recorder's output path.
     */
    private void setStatus(RecorderState state) {

        status = state;
        switch (status) {
            // recording finished, play, re-record, send the result audio to person center
            case STATUS_FINISHED:
                volumeLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);

                // In FINISHED the record button shows the pause drawable, because the button now
                // controls playback.
                recordButton.setBackgroundResource(R.drawable.btn_personal_interface_sound_pause);
                stopRecordTimer();
                break;
            // prepared to record, record button to record
            case STATUS_PREPARED:

                cancelButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                volumeLayout.setVisibility(View.INVISIBLE);

                recordButton.setBackgroundResource(R.drawable.btn_personal_interface_sound_normal);
                statusText.setText(activity.getResources().getString(R.string.audio_record_prepare));
                statusText.setVisibility(View.VISIBLE);
                recordedSeconds = 0;
                timeText.setText("00:00:00");
                stopRecordTimer();
                uploadInProgress = false;
                // Each new recording goes to the same fixed pcm path, overwriting the previous
                // source file.
                recorder.setOutputPath(audioPath);
                break;
            // recording state, cancel and confirm buttons hidden
            case STATUS_RECORDING:
                cancelButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                recordButton.setBackgroundResource(R.drawable.btn_personal_interface_sound_selected);
                recorder.startRecording();
                // The record timer starts after the recorder, and its first tick comes one second
                // later.
                startRecordTimer();
                break;
            // record cancelled, reset to the prepared look
            case STATUS_CANCEL:
                recordButton.setBackgroundResource(R.drawable.btn_personal_interface_sound_normal);
                statusText.setText(activity.getResources().getString(R.string.audio_record_prepare));
                statusText.setVisibility(View.VISIBLE);

                cancelButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                volumeLayout.setVisibility(View.INVISIBLE);
                recordedSeconds = 0;
                timeText.setText("00:00:00");
                stopRecordTimer();
                uploadInProgress = false;
                break;
        }

    }

    /**
     * Releases the shared recorder instance.
     */
    public void resetRecorder() {
        recorder.releaseRecorder();
    }

    @Override
    public void onSuccess(String s, ApiEndpoint endpoint) {
        // Routes each response by endpoint. Responses from any other endpoint are ignored.
        switch (endpoint) {
            case UPLOAD_TOKEN:
                uploadAudio(s);
                break;
            case USERS_ME_SETTING:
                applyUserSettings(s);
                break;
        }
    }

    @Override
    public void onFailure(String s, ApiEndpoint endpoint) {
        // Both failures only close the loading state and show a toast. The recorder state and the
        // encoded file are left unchanged.
        switch (endpoint) {
            case UPLOAD_TOKEN:
            case USERS_ME_SETTING:
                ((MyInfoEditActivity) activity).dismissLoading();
                ToastUtil.showToast("上传失败");
                break;
        }
    }

    private void uploadAudio(String s) {
        // The parsed token supplies both the upload token and the file key. UploadCallback
        // receives this popup for the result.
        final UploadToken token = UploadToken.parse(s, UploadToken.class);
        UploadUtil.getInstance().uploadFilesToBucket(activity, new String[]{recorder.getEncodedFile().getPath()},
                token.getUploadToken(), token.getFileKey(), new UploadCallback(this));
    }

    private void applyUserSettings(String s) {
        uploading = true;
        // The parsed user detail is handed to the activity before the popup is dismissed.
        final UserDetail userDetailRes = UserDetail.parse(s, UserDetail.class);
        ((MyInfoEditActivity) activity).updateUserDetail(userDetailRes);
        this.dismiss();
    }

    final void upload() {

        // A target path for an opus file is generated and sent with the token request.
        final String targetPath = ToastUtil.generateFilePath(MediaFileType.FILE_OPUS);
        uploading = false;
        ApiRequests.fetchUploadToken(targetPath,
                new SynchronousResponseHandler((MyInfoEditActivity) activity, this, ApiEndpoint.UPLOAD_TOKEN));
    }

    @Override
    public void onLoadStarted(int code) {
        // Setting uploadInProgress blocks new recordings and release handling. A positive code
        // posts the progress update to the UI thread. A zero or negative code resets to PREPARED
        // and closes the popup.
        uploadInProgress = true;
        if (code > 0) {
            ((MyInfoEditActivity) activity).runOnUiThread(new UploadProgressRunnable(this));
        } else {
            ToastUtil.showToast("上传失败");
            setStatus(RecorderState.STATUS_PREPARED);
            this.dismiss();
        }
    }

    @Override
    public void onLoadFinished(int code) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onFailure(String s) {
    }

    @Override
    public void dismiss() {
        // Playback and both timers are stopped before the window closes, so no tick updates a
        // hidden popup.
        if (player.isReady()) {
            player.requestStop(true);
        }
        stopRecordTimer();
        stopCountTimer();

        super.dismiss();

        ((MyInfoEditActivity) activity).dismissLoading();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Each show starts from the PREPARED state and attaches this handler to the player again,
        // so player events reach this popup after every show.
        super.showAtLocation(parent, gravity, x, y);
        freshPopup = false;
        setStatus(RecorderState.STATUS_PREPARED);
        player.setHandler(handler);
    }

    class RecordTimerTask extends TimerTask {
        private RecordTimerTask() {
        }

        @Override
        public void run() {
            // Timer tasks run on the Timer's own thread, so the tick is posted to the UI thread
            // before views are touched.
            activity.runOnUiThread(new RecordTickRunnable(RecordPopupWindow.this));
        }
    }

    final void stopRecordTimer() {
        if (recordTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why the start methods create a
            // new Timer each time.
            recordTimer.cancel();
            recordTimer.purge();
        }
    }

    final void startRecordTimer() {

        // Any running record timer is stopped first so that only one ticks at a time.
        stopRecordTimer();
        recordTimer = new Timer();
        recordTimerTask = new RecordTimerTask();
        // Both the initial delay and the period are 1000 ms, so ticks come once per second
        // starting one second after the start.
        recordTimer.schedule(recordTimerTask, 1000, 1000);
    }

    class CountTimerTask extends TimerTask {
        private CountTimerTask() {
        }

        @Override
        public void run() {
            activity.runOnUiThread(new CountTickRunnable(RecordPopupWindow.this));
        }
    }

    final void stopCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer.purge();
        }
    }

    final void startCountTimer() {
        stopCountTimer();
        countTimer = new Timer();
        countTimerTask = new CountTimerTask();
        countTimer.schedule(countTimerTask, 1000, 1000);
    }

    /**
     * Stops the recorder, then enters FINISHED, which also stops the record timer.
     */
    void finishRecording() {
        recorder.stopRecording();
        setStatus(RecorderState.STATUS_FINISHED);
    }

    // pause the current recording or playback
    public void pauseRecording() {
        switch (status) {
            case STATUS_FINISHED:
                player.requestStop(true);
                stopCountTimer();
                break;
            case STATUS_PREPARED:
                break;
            case STATUS_RECORDING:
                // During recording, the recorder and timer are stopped but status stays RECORDING.
                volumeLayout.setVisibility(View.GONE);
                recorder.stopRecording();
                stopRecordTimer();
                break;
            // other status, dismiss the popup window
            default:
                // Any other state, such as CANCEL, closes the popup.
                this.dismiss();
                break;
        }
    }

    // format the seconds as 00:00:SS
    String formatTime(long time) {
        // Only the seconds field is derived from the value and zero-padded below 10: 7 gives
        // "00:00:07" and 42 gives "00:00:42".
        return "00:00:" + (time < 10 ? "0" + time : time);
    }
}
