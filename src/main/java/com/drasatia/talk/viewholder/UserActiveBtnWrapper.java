/*
 * Builds and drives the messaging and calling controls for one other user, either as a small basic
 * bar or as the extended IM toolbox, depending on the mode given to the constructor. Toolbox
 * panels switch through setState, which applies each state's view changes under a lock. Text,
 * emotion and message sending are gated by canSend, which reads an IM permission that can come
 * from a local database row, a server IM_CHECK answer or a USER_CONDITION notification. A call
 * goes through a chain of network callbacks: fetch user detail if missing, verify the call,
 * optionally confirm a per-minute charge, and then start the outgoing call. A ten-second wait
 * countdown runs on a Timer whose ticks come back as handler messages. Owners must call release
 * when done, to unregister the notification listener, stop the timer and free the recorder.
 */
package com.drasatia.talk.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.audio.AudioRecorderImpl;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.AudioRecorder;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.callback.VoiceRecordListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.entity.IMCheckRes;
import com.drasatia.talk.entity.IMCheckResponse;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserCondition;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.fragment.EmoticonStoreFragment;
import com.drasatia.talk.imtoolbox.ImToolbarExtendedViews;
import com.drasatia.talk.imtoolbox.adapter.EmojiTabPagerAdapter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.module.ToolMessage;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.model.MediaFileType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.ApplyCallDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Acts as its own click, long-click, network, toolbox and notification listener, so every callback
 * below arrives on this one object and shares its fields.
 */
public class UserActiveBtnWrapper extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener, ResponseListener,
        ToolboxCallback, NotifyListener {

    public static final String LOG_TAG = "UserActiveBtnWrapper";

    /**
     * The mode picks which views setupMode builds and is fixed at construction.
     */
    public static final int MODE_BASIC = 0;
    public static final int MODE_VOICE = 1;
    public static final int MODE_EMOTION = 2;
    public static final int MODE_GROUP = 3;
    /**
     * MODE_FULL has the same value as MODE_GROUP, so setupMode lays it out as the group toolbox.
     */
    public static final int MODE_FULL = 3;

    /**
     * State values passed to setState; applyState also accepts the bare value 3, which shows the
     * voice panel and is what the voice-mode button sets.
     */
    public static final int STATE_TEXT = 4;
    public static final int STATE_EMOTION_SHOW = 5;
    public static final int STATE_EMOTION_TOGGLE = 6;

    public static final int STATE_WATCH_BAR = 7;
    public static final int STATE_SNATCH_BAR = 8;

    public static final int STATE_EMOTION_HIDE = 9;

    public static final int STATE_WAIT_BAR = 10;
    public static final int STATE_APPLY_GROUP_BAR = 11;
    /**
     * applyState does not handle this value; handleMessage sends it to the activity's handler when
     * the wait countdown runs past zero.
     */
    public static final int STATE_WAIT_OVER = 16;

    /**
     * Dialog id given to showConfirmDialog for the charge prompt; onDialogResult starts the call
     * only for this id.
     */
    private static final int CALL_CHARGE_DIALOG_ID = 100;

    /**
     * Must equal the what value CountdownTask sends (32), or handleMessage would not recognise the
     * ticks.
     */
    private static final int COUNTDOWN_TICK_WHAT = 32;

    /**
     * Held by setState so that a new state and the view changes applyState makes for it are
     * applied one caller at a time.
     */
    private final Object stateLock = new Object();

    /**
     * Built only in MODE_BASIC; the toolbox is built in the other modes, and the recorder only
     * together with the toolbox, so in MODE_BASIC it stays null.
     */
    private PersonToolHolder basicBar;
    ImToolbarExtendedViews toolbox;
    VoiceRecordListener recordListener;
    AudioRecorder voiceRecorder;

    protected InputMethodManager inputMethodManager;

    private int mode;
    private int state;
    BaseActivity activity;
    /**
     * Receives CountdownTask ticks and is handed to ApplyCallDialog; when the caller passes null,
     * a WeakHandler on the activity is used instead.
     */
    Handler handler;
    /**
     * Outer listener that hears about a click only after onClick's own handling, and only when no
     * check returned early.
     */
    private View.OnClickListener clickListener;
    /**
     * Target for face, emoji and function-menu callbacks; each forward is skipped while it is
     * null.
     */
    private ToolboxCallback faceListener;

    UserBasic userBasic;
    private UserDetail userDetail;
    /**
     * Stays 0 when the wrapper is built without a UserBasic.
     */
    long userId;
    private String callAccount;
    /**
     * True once sending is known to be allowed, from the local cache in checkImCondition or from a
     * matching notification; while true, canSend skips all checks.
     */
    private boolean imConditionSet;

    /**
     * Records whether applyState last showed the face layout; the emotions button reads it to
     * choose between showing and hiding.
     */
    private boolean emotionsVisible;
    private Timer countdownTimer;
    /**
     * Set to 10 when the countdown starts and decremented by each tick in handleMessage.
     */
    private int countdownSeconds;
    private boolean enabled;
    /**
     * Server IM_CHECK result, null until parseImCheck receives a parsable response; canSend reads
     * its completeness and minute count.
     */
    private IMCheckRes imCheck;

    /**
     * The dialog and its content view are created on the first showApplyCall and reused
     * afterwards.
     */
    private ApplyCallDialog applyCallDialog;
    private LayoutInflater inflater;
    private View applyCallView;

    public UserActiveBtnWrapper(int mode, View view, BaseActivity activity, Handler handler, UserBasic basic) {
        super(view);
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.mode = mode;
        this.activity = activity;
        this.handler = handler;
        // With no handler from the caller, a WeakHandler tied to the activity is used.
        if (this.handler == null) {
            this.handler = new WeakHandler(this.activity);
        }
        // setupMode runs before the user fields and the inflater are set, so nothing it reaches
        // may rely on them.
        setupMode();
        // Without a UserBasic, no listener is registered and no IM check runs. Unless
        // checkImCondition is called later, imCheck stays null and canSend refuses with the
        // please-wait toast in MODE_BASIC and MODE_EMOTION.
        if (basic != null) {
            this.userBasic = basic;
            userId = userBasic.getUserId();
            callAccount = userBasic.getCallAccount();
            imConditionSet = false;
            // 注册消息监听
            GlobalNotifyReceiver.getInstance().addListener(this);
            // 判断是否可以发送消息
            checkImCondition(userId);
        }

        inflater = LayoutInflater.from(this.activity);
    }

    public UserActiveBtnWrapper(int mode, View view, BaseActivity activity) {
        this(mode, view, activity, null, null);
    }

    /**
     * Only the apply-group bar is toggled; without a toolbox (MODE_BASIC) the call does nothing.
     */
    public void setToolboxHidden(boolean hidden) {
        if (toolbox != null) {
            int visibility = hidden ? View.GONE : View.VISIBLE;
            toolbox.getApplyGroupBar().setVisibility(visibility);
        }
    }


    /**
     * The listener is stored even when no recorder exists, and it reaches the recorder only if one
     * has already been created.
     */
    public void setRecordListener(VoiceRecordListener recordListener) {
        this.recordListener = recordListener;
        if (voiceRecorder != null) {
            voiceRecorder.setRecordListener(recordListener);
        }
    }

    /**
     * Undoes the constructor's listener registration, stops any countdown timer and releases the
     * recorder; call it once the holder is no longer used.
     */
    public void release() {
        GlobalNotifyReceiver.getInstance().removeListener(this);
        cancelCountdown();
        if (voiceRecorder != null) {
            voiceRecorder.releaseRecorder();
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFaceListener(ToolboxCallback listener) {
        this.faceListener = listener;
    }

    /**
     * Asks the local database first through UserConditionCallable. Only when there is no row, or
     * the row does not allow IM, does it query the server. The server's answer arrives at
     * onSuccess with IM_CHECK and is handled by parseImCheck.
     */
    public void checkImCondition(long userId) {
        UserCondition condition = UserCondition.querySyncInBack(new UserConditionCallable(this, userId));
        if (condition != null && condition.getImCondition()) {
            imConditionSet = true;
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            AppClient.getInstance(activity).get(ApiEndpoint.IM_CHECK.getPath(), params,
                    new SynchronousResponseHandler(activity, this, ApiEndpoint.IM_CHECK));
        }
    }

    /**
     * Each mode builds its own set of views. An unknown mode builds nothing and leaves both
     * basicBar and toolbox null, so later toolbox calls would fail.
     */
    private void setupMode() {
        switch (mode) {
            case MODE_BASIC:
                ensureBasicBar();
                break;
            case MODE_VOICE:
                ensureToolbox();
                // Voice mode shows only the friend toolbar and hides the mode switch and the call,
                // present and red-packet buttons before entering the text state.
                toolbox.getToolBarFriend().setVisibility(View.VISIBLE);
                toolbox.getToolBarNotFriend().setVisibility(View.GONE);
                toolbox.getModeControlBar().setVisibility(View.GONE);
                toolbox.getFunctionCallButton().setVisibility(View.GONE);
                toolbox.getFunctionPresentButton().setVisibility(View.GONE);
                toolbox.getFunctionHongbaoButton().setVisibility(View.GONE);
                // setState runs applyState, which needs the toolbox built just above.
                setState(STATE_TEXT);
                // load emotions
                loadEmotions();
                break;
            case MODE_EMOTION:
                ensureToolbox();
                toolbox.getModeControlBar().setVisibility(View.VISIBLE);
                // load emotions
                loadEmotions();
                // Emotion mode starts with the not-friend toolbar until setLiveMode(true) swaps
                // it.
                setLiveMode(false);
                break;
            case MODE_GROUP:
                ensureToolbox();
                toolbox.getToolBarNotFriend().setVisibility(View.GONE);
                toolbox.getModeControlBar().setVisibility(View.VISIBLE);
                toolbox.getFunctionCallButton().setVisibility(View.GONE);
                // Group mode makes the apply-group bar visible from the start.
                setToolboxHidden(false);
                // load emotions
                loadEmotions();
                break;
        }

    }

    /**
     * Needs a toolbox, so only the toolbox modes may call it. It walks emotion/ under the internal
     * storage path, package by package in the order getEmotionPackageNames returns. A non-hidden
     * folder whose name matches a package adds its thumbs and source folders, every file whose
     * name ends in json, and its home.png. For example, a matching folder holding thumbs/,
     * source/, a.json and home.png adds one path to each list.
     */
    public void loadEmotions() {
        final ArrayList<String> icons = new ArrayList<String>();
        final ArrayList<String> displayIcons = new ArrayList<String>();
        final ArrayList<String> playIcons = new ArrayList<String>();
        final ArrayList<String> bottomIcons = new ArrayList<String>();
        // 纯语音模式不加载表情
        if (mode != MODE_VOICE) {
            ArrayList<String> emotions = ToastUtil.getEmotionPackageNames();

            File dir = new File(StorageUtil.getInstance(activity).getInternalPath() + "emotion/");
            // A missing emotion folder leaves the lists empty instead of raising an error.
            if (dir.isDirectory()) {
                File[] content = dir.listFiles();
                for (String item : emotions) {
                    // Matching uses the exact folder name, so folders not named in the package
                    // list are skipped, and a package without a folder adds nothing.
                    for (File file : content) {
                        if (!file.isHidden() && item.equals(file.getName())) {
                            for (File item_file : file.listFiles()) {
                                // 查找缩略图
                                if (item_file.isDirectory() && "thumbs".equals(item_file.getName())) {
                                    icons.add(item_file.getAbsolutePath());
                                } else if (item_file.isDirectory() && "source".equals(item_file.getName())) {
                                    displayIcons.add(item_file.getAbsolutePath());
                                } else if (item_file.getName().endsWith("json")) {
                                    playIcons.add(item_file.getAbsolutePath());
                                } else if (item_file.getName().equals("home.png")) {
                                    bottomIcons.add(item_file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }

        EmojiTabPagerAdapter adapter = new EmojiTabPagerAdapter(
                mode, activity.getSupportFragmentManager(), this,
                toolbox.getMessageEdit(), icons, displayIcons, playIcons, bottomIcons);

        toolbox.getFacePager().setAdapter(adapter);
        // Voice mode hides the tab strip; the other modes bind the tabs to the pager so they
        // follow page changes.
        if (mode == MODE_VOICE) {
            toolbox.getEmotionTabLayout().setVisibility(View.GONE);
        } else {
            toolbox.getEmotionTabLayout().setVisibility(View.VISIBLE);
            toolbox.getFaceTabs().setViewPager(toolbox.getFacePager());
        }

    }

    /**
     * Builds the toolbox only once, so listeners and the recorder are bound on first creation and
     * never registered twice.
     */
    private void ensureToolbox() {
        if (toolbox == null) {
            toolbox = new ImToolbarExtendedViews(itemView);
            bindClickListeners();
        }

    }

    private void ensureBasicBar() {
        if (basicBar == null) {
            basicBar = new PersonToolHolder(itemView);
            bindBasicClickListeners();
        }

    }

    /**
     * Uses the message edit's window token, so a toolbox must exist.
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(toolbox.getMessageEdit().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs only from setState, under stateLock. States 7, 8 and 11 stop any running countdown, and
     * 10 starts a fresh one; the input states leave a running countdown alone. STATE_EMOTION_SHOW
     * only reveals the face layout and changes no other panel. Unknown values change nothing.
     */
    private void applyState() {
        switch (state) {
            case 3:
                hideKeyboard();
                emotionsVisible = false;
                showVoicePanel();
                break;
            case STATE_TEXT:
                emotionsVisible = false;
                showTextPanel();
                toolbox.getMessageEdit().requestFocus();
                break;
            case STATE_EMOTION_SHOW:
                hideKeyboard();
                emotionsVisible = true;
                toolbox.getFaceLayout().setVisibility(View.VISIBLE);
                break;
            case STATE_EMOTION_TOGGLE:
                hideKeyboard();
                emotionsVisible = false;
                toolbox.getFaceLayout().setVisibility(View.GONE);
                break;
            case STATE_WATCH_BAR:
                cancelCountdown();
                showWatchBar();
                break;
            case STATE_SNATCH_BAR:
                cancelCountdown();
                showSnatchBar();
                break;
            case STATE_EMOTION_HIDE:
                hideKeyboard();
                emotionsVisible = false;
                toolbox.getFaceLayout().setVisibility(View.GONE);
                break;
            case STATE_WAIT_BAR:
                hideKeyboard();
                emotionsVisible = false;
                showWaitBar();
                break;
            case STATE_APPLY_GROUP_BAR:
                cancelCountdown();
                showApplyGroupBar();
                break;
        }

    }

    /**
     * Each show method first hides every panel, so only the panels it turns on are left visible.
     */
    private void showSnatchBar() {
        hideAllPanels();
        toolbox.getChatRoomSnatchBar().setVisibility(View.VISIBLE);
    }

    private void showWatchBar() {
        hideAllPanels();
        toolbox.getChatRoomWatchBar().setVisibility(View.VISIBLE);
    }

    private void showApplyGroupBar() {
        hideAllPanels();
        toolbox.getApplyGroupBar().setVisibility(View.VISIBLE);
    }

    /**
     * Every entry into STATE_WAIT_BAR restarts the countdown from 10.
     */
    private void showWaitBar() {
        hideAllPanels();
        toolbox.getChatRoomWaitBar().setVisibility(View.VISIBLE);
        startCountdown();
    }

    private void showTextPanel() {
        hideAllPanels();
        toolbox.getToolBarFriend().setVisibility(View.VISIBLE);
        toolbox.getKeyboardArea().setVisibility(View.VISIBLE);
        toolbox.getVoiceModeButton().setVisibility(View.VISIBLE);
    }

    private void showVoicePanel() {
        hideAllPanels();
        toolbox.getToolBarFriend().setVisibility(View.VISIBLE);
        toolbox.getVoiceArea().setVisibility(View.VISIBLE);
        toolbox.getKeyboardModeButton().setVisibility(View.VISIBLE);
    }

    /**
     * Hides every panel and button that any show method turns on. A new panel needs a line here,
     * or it stays visible when the state changes.
     */
    private void hideAllPanels() {
        toolbox.getToolBarFriend().setVisibility(View.GONE);

        toolbox.getKeyboardArea().setVisibility(View.GONE);
        toolbox.getVoiceArea().setVisibility(View.GONE);

        toolbox.getVoiceModeButton().setVisibility(View.GONE);
        toolbox.getKeyboardModeButton().setVisibility(View.GONE);

        toolbox.getFaceLayout().setVisibility(View.GONE);

        toolbox.getChatRoomWaitBar().setVisibility(View.GONE);
        toolbox.getChatRoomSnatchBar().setVisibility(View.GONE);
        toolbox.getChatRoomWatchBar().setVisibility(View.GONE);

        toolbox.getApplyGroupBar().setVisibility(View.GONE);
    }

    /**
     * For example, the bar shows 10 at once. Ticks at 1 s through 10 s show 9 down to 0. The tick
     * at 11 s drops the count to -1, which stops the timer and sends STATE_WAIT_OVER.
     */
    private void startCountdown() {
        countdownSeconds = 10;
        showCountdown(countdownSeconds);
        // Cancelling before creating the new timer keeps a single timer running; two timers would
        // decrement twice per second.
        cancelCountdown();
        countdownTimer = new Timer();
        // The first run comes after 1000 ms and then every 1000 ms on the Timer's own thread. The
        // task only posts a message, so the text update happens on the handler's thread.
        countdownTimer.schedule(new CountdownTask(this), 1000, 1000);
    }

    private void showCountdown(int seconds) {
        // Fills the chatRoomWait string resource with the seconds value as its format argument.
        toolbox.getWaitTimeText().setText(String.format(activity.getString(R.string.chatRoomWait), seconds));
    }

    /**
     * Nulls the field after cancelling, so repeated calls are harmless no-ops.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * detail must be non-null and carry a UserBasic; userBasic and callAccount are replaced,
     * userId is left unchanged.
     */
    public void setUserDetail(UserDetail detail) {
        userDetail = detail;
        userBasic = detail.getUserBasic();
        callAccount = userBasic.getCallAccount();
    }

    /**
     * The voice area gets click, long-click and touch listeners; long-click starts recording in
     * onLongClick.
     */
    private void bindClickListeners() {
        toolbox.getVoiceModeButton().setOnClickListener(this);
        toolbox.getKeyboardModeButton().setOnClickListener(this);

        // 语音
        toolbox.getVoiceArea().setOnClickListener(this);
        toolbox.getVoiceArea().setOnLongClickListener(this);

        toolbox.getFunctionCallButton().setOnClickListener(this);

        toolbox.getEmotionsButton().setOnClickListener(this);
        toolbox.getMessageEdit().setOnClickListener(this);
        toolbox.getFaceSendButton().setOnClickListener(this);
        toolbox.getFaceGoStoreButton().setOnClickListener(this);

        toolbox.getFunctionPicButton().setOnClickListener(this);
        toolbox.getFunctionCameraButton().setOnClickListener(this);
        toolbox.getFunctionPresentButton().setOnClickListener(this);
        toolbox.getFunctionHongbaoButton().setOnClickListener(this);

        toolbox.getApplyCallLayout().setOnClickListener(this);
        toolbox.getApplyGroupButton().setOnClickListener(this);

        toolbox.getWatchButton().setOnClickListener(this);
        toolbox.getSnatchButton().setOnClickListener(this);

        // 生成录音机
        voiceRecorder = AudioRecorderImpl.getDefaultInstance();
        toolbox.getVoiceArea().setOnTouchListener(new UserActiveTouchListener(this));
    }

    private void bindBasicClickListeners() {
        basicBar.getCallView().setOnClickListener(this);
        basicBar.getSendMsgView().setOnClickListener(this);
        basicBar.getApplyCallView().setOnClickListener(this);
    }

    /**
     * Every state change should go through here so it happens under the lock.
     */
    public void setState(int state) {
        synchronized (stateLock) {
            this.state = state;
            applyState();
        }
    }

    /**
     * No-op; network results arrive through the endpoint overload below.
     */
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(String error) {
    }


    /**
     * Handles each button by view id, then forwards the click to clickListener. Cases that refuse
     * (mode not allowed, call already active, canSend false) return before that forward.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_function_call:
            case R.id.im_call:
                // Three gates come before a call: the friend-call mode must be allowed, no call
                // activity may be open, and user details must be present.
                if (!RunTimeConfig.getInstance().isModeAllowed(RunTimeConfig.MODE_FRIEND_CALL)) {
                    RunTimeConfig.getInstance().showModeToast();
                    return;
                }
                if (!CallManager.isNoCallActivity()) {
                    AppManager.log('w', LOG_TAG, "当前正处于通话中");
                    ToastUtil.showToast("当前正处于通话中");
                    return;
                }
                // Without details, the call starts with a fetch: fetchUserDetail, then
                // parseUserDetail, then verifyCall. With details, it goes straight to verifyCall.
                if (userDetail == null) {
                    AppManager.log('d', LOG_TAG, "user detail 为空，获取详细信息");
                    activity.showLoading();
                    fetchUserDetail();
                } else {
                    verifyCall();
                }
                break;
            // Function buttons go through onPackageSelected, so its ban check applies to them too.
            case R.id.im_function_camera:
                onPackageSelected(new FunctionItem(FunctionItem.TYPE_CAMERA));
                break;
            case R.id.im_function_pic:
                onPackageSelected(new FunctionItem(FunctionItem.TYPE_IMAGE));
                break;
            case R.id.im_function_present:
                onPackageSelected(new FunctionItem(FunctionItem.TYPE_GIFT));
                break;
            case R.id.im_function_hongbao:
                onPackageSelected(new FunctionItem(FunctionItem.TYPE_RED_PACKET));
                break;
            case R.id.im_btn_mode_voice:
                // State 3 is the voice panel in applyState.
                setState(3);
                break;
            case R.id.im_btn_mode_keyboard:
                // The label passed in is inserted into canSend's refusal toast.
                if (canSend("文字")) {
                    setState(STATE_TEXT);
                    toolbox.getMessageEdit().requestFocus();
                    showKeyboard();
                } else {
                    return;
                }
                break;
            case R.id.im_btn_emotions:
                if (canSend("表情")) {
                    if (emotionsVisible) {
                        // The emotions button toggles: a second press hides the face layout.
                        setState(STATE_EMOTION_TOGGLE);
                    } else {
                        // The text panel must be in place first. STATE_EMOTION_SHOW only makes the
                        // face layout visible and does not reveal the toolbar.
                        if (toolbox.getKeyboardArea().getVisibility() != View.VISIBLE) {
                            setState(STATE_TEXT);
                        }
                        setState(STATE_EMOTION_SHOW);
                    }
                } else {
                    return;
                }
                break;
            case R.id.im_face_go_store:
                // 跳转到表情商城
                Intent intent = FragmentContainerActivity.createIntent(activity,
                        PageType.EMOTION_STORE, null);
                // The store's result comes back to the activity under LIST_REQUEST_CODE.
                activity.startActivityForResult(intent, EmoticonStoreFragment.LIST_REQUEST_CODE);
                break;
            case R.id.im_apply_call:
                showApplyCall();
                break;
            case R.id.im_message_edit:
                // Tapping the edit box while the face panel is open closes the panel instead of
                // only taking focus.
                if (toolbox.getFaceLayout().getVisibility() == View.VISIBLE) {
                    setState(STATE_EMOTION_TOGGLE);
                } else {
                    toolbox.getMessageEdit().requestFocus();
                }
                break;
            case R.id.im_send_msg:
                if (canSend("消息")) {
                    requestIm();
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Allows everything once imConditionSet is true. Otherwise, with no server answer yet,
     * MODE_BASIC and MODE_EMOTION refuse with a please-wait toast while the other modes allow
     * sending. With an answer that is not complete, every mode refuses and names the required
     * minutes. For example, getMinutes 5 and btnName 表情 give a toast saying 5 minutes of calls are
     * needed before sending 表情.
     */
    public boolean canSend(String btnName) {
        boolean canSend = true;
        if (!imConditionSet) {
            if (imCheck == null && (mode == MODE_EMOTION || mode == MODE_BASIC)) {
                ToastUtil.showToast("正在检查数据，请稍后");
                canSend = false;
            } else if (imCheck != null && !imCheck.isComplete()) {
                ToastUtil.showToast(String.format("通话满%d分钟，才能发%s哦", imCheck.getMinutes(), btnName));
                canSend = false;
            }
        }
        return canSend;
    }


    /**
     * The response is routed to onSuccess with USER_DETAIL.
     */
    private void fetchUserDetail() {
        ApiRequests.fetchUserDetail(userId, new SynchronousResponseHandler(activity, this, ApiEndpoint.USER_DETAIL));
    }

    /**
     * Only the MODE_BASIC bar and the MODE_EMOTION toolbox change; in other modes only the flag is
     * recorded. true shows the friend tools and false shows the not-friend tools.
     */
    public void setLiveMode(boolean live) {
        enabled = live;
        if (live) {
            if (basicBar != null && mode == MODE_BASIC) {
                basicBar.getFriendTools().setVisibility(View.VISIBLE);
                basicBar.getNotFriendTools().setVisibility(View.GONE);
            } else if (toolbox != null && mode == MODE_EMOTION) {
                toolbox.getToolBarFriend().setVisibility(View.VISIBLE);
                toolbox.getToolBarNotFriend().setVisibility(View.GONE);
            }
        } else {
            if (basicBar != null && mode == MODE_BASIC) {
                basicBar.getFriendTools().setVisibility(View.GONE);
                basicBar.getNotFriendTools().setVisibility(View.VISIBLE);
            } else if (toolbox != null && mode == MODE_EMOTION) {
                // The keyboard is closed before the friend toolbar holding the edit box is hidden.
                hideKeyboard();
                toolbox.getToolBarFriend().setVisibility(View.GONE);
                toolbox.getToolBarNotFriend().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without fetched details, a minimal UserDetail wrapping the current UserBasic is built, so
     * the call can still start.
     */
    private void startCall() {
        if (userDetail == null) {
            userDetail = new UserDetail();
            userDetail.setUserBasic(userBasic);
        }
        CallManager.startOutgoingCall(activity, userDetail, callAccount, RunTimeConfig.MODE_FRIEND_CALL);
    }

    /**
     * The response is routed to onSuccess with VERIFY_CALL and then to parseVerifyResult.
     */
    private void verifyCall() {
        activity.showLoading();
        ApiRequests.verifyCall(userId, new SynchronousResponseHandler(activity, this, ApiEndpoint.VERIFY_CALL));
    }

    /**
     * The dialog and its view are reused; the content is bound again on each open, and show is
     * skipped if the dialog is already open.
     */
    private void showApplyCall() {
        if (applyCallDialog == null) {
            applyCallDialog = new ApplyCallDialog(activity, activity, userBasic, handler);
        }
        if (applyCallView == null) {
            applyCallView = inflater.inflate(R.layout.layout_apply_call, null);
        }
        applyCallDialog.bindContent(applyCallView);
        if (!applyCallDialog.isShowing()) {
            applyCallDialog.show();
        }
    }

    /**
     * Public entry for messages meant for this wrapper. what 0 shows a toast that the request was
     * sent, and what 32 is a countdown tick; other values are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtil.showToast("请求已发出，等待对方同意");
                break;
            case COUNTDOWN_TICK_WHAT:
                countdownSeconds--;
                // Values down to 0 are displayed; the first value below zero ends the wait.
                if (countdownSeconds >= 0) {
                    showCountdown(countdownSeconds);
                } else {
                    cancelCountdown();
                    // When the count runs out, STATE_WAIT_OVER goes to the activity's handler, not to
                    // this holder.
                    activity.getHandler().sendEmptyMessage(STATE_WAIT_OVER);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        // Sends each endpoint's body to its parser; other endpoints are ignored.
        switch (endpoint) {
            case USER_DETAIL:
                parseUserDetail(response);
                break;
            case VERIFY_CALL:
                parseVerifyResult(response);
                break;
            case IM_CHECK:
                parseImCheck(response);
                break;
        }
    }

    @Override
    public void onFailure(String error, ApiEndpoint endpoint) {
        // Failures are dropped for every endpoint, so a failed fetch or verify leaves the flow
        // where it stopped.
        switch (endpoint) {
            default:
                return;
        }
    }

    /**
     * imCheck is stored even when not complete, so canSend can show the minute count. When it is
     * complete, a UserCondition is saved in the background, so the next checkImCondition finds it
     * locally.
     */
    private void parseImCheck(String response) {
        IMCheckResponse imResponse = IMCheckResponse.parse(response, IMCheckResponse.class);
        if (imResponse != null) {
            imCheck = imResponse.getIm();
            if (imCheck != null && imCheck.isComplete()) {
                UserCondition condition = new UserCondition();
                condition.setImCondition(true);
                condition.setUserId(userId);
                BackgroundExecutor.getInstance().execute(new SaveConditionTask(this, condition));
            }
        }
    }

    /**
     * Null or empty responses are ignored, and parse errors are only logged. A response without a
     * user makes setUserDetail throw, which the generic catch logs. On success, the call flow
     * continues with verifyCall.
     */
    private void parseUserDetail(String response) {
        if (response != null && !"".equals(response)) {
            Gson gson = new Gson();
            try {
                SelfUserInfo userInfo = gson.fromJson(response, SelfUserInfo.class);
                if (userInfo != null) {
                    this.userDetail = userInfo.getUser();
                    setUserDetail(userDetail);
                    verifyCall();
                }
            } catch (JsonSyntaxException e) {
                AppManager.log('e', LOG_TAG, "JSON解析出错:" + e.getMessage());
            } catch (Exception e) {
                AppManager.log('e', LOG_TAG, "未知异常:" + e.getMessage());
            }
        }
    }

    /**
     * A positive charge rate opens a confirmation dialog showing the rate with one decimal, so 0.5
     * shows as 0.5 and 2 as 2.0. A zero or negative rate starts the call at once.
     */
    private void parseVerifyResult(String response) {
        if (response != null && !"".equals(response)) {
            Gson gson = new Gson();
            try {
                ResponseResult result = gson.fromJson(response, ResponseResult.class);
                if (result != null) {
                    if (result.getChargeRate() > 0) {
                        String message = String.format("接通后将按照%.1f元/分钟计费，是否继续呼叫？", result.getChargeRate());
                        activity.showConfirmDialog(CALL_CHARGE_DIALOG_ID, "收费提示", message, "呼叫", "取消");
                    } else {
                        startCall();
                    }
                }
            } catch (JsonSyntaxException e) {
                AppManager.log('e', LOG_TAG, "JSON解析出错:" + e.getMessage());
            } catch (Exception e) {
                AppManager.log('e', LOG_TAG, "未知异常:" + e.getMessage());
            }
        }
    }

    /**
     * Only the charge prompt's id starts the call; other dialog ids are ignored.
     */
    public void onDialogResult(int dialogId) {
        if (dialogId == CALL_CHARGE_DIALOG_ID) {
            startCall();
        }
    }

    public ImToolbarExtendedViews getToolbox() {
        return toolbox;
    }

    public PersonToolHolder getBasicBar() {
        return basicBar;
    }

    /**
     * OpenChatTask runs on BackgroundExecutor instead of the calling thread.
     */
    private void requestIm() {
        BackgroundExecutor.getInstance().execute(new OpenChatTask(this));
    }

    /**
     * For userId 42, this gives id "42", userId 42 and the contact-record conversation type.
     */
    final JuziConversation buildConversation() {
        JuziConversation conversation = new JuziConversation();
        conversation.setId(String.valueOf(userId));
        conversation.setUserId(userId);
        conversation.setConversationType(JuziConversation.TYPE_CONTACT_RECORD);
        return conversation;
    }

    @Override
    public void onStoreUrl(String url) {

    }

    /**
     * A banned current user gets a toast built from 您 plus the status description, and the face is
     * not forwarded.
     */
    @Override
    public void sendFace(Faceicon faceicon, int faceIconPosition) {
        if (JuziApplication.getUserInfo().getUser().getUserBasic().isBanned()) {
            ToastUtil.showToast("您" + ToastUtil.getStatusDescription(JuziApplication.getUserStatus()));
        } else {
            AppManager.log('d', LOG_TAG, "选择表情");
            if (faceListener != null)
                faceListener.sendFace(faceicon, faceIconPosition);
        }

    }

    /**
     * Emoji callbacks are forwarded without the ban check that sendFace and onPackageSelected
     * apply.
     */
    @Override
    public void onEmojiSelected(ToolMessage emoji) {
        AppManager.log('d', LOG_TAG, "选择emoji");
        if (faceListener != null)
            faceListener.onEmojiSelected(emoji);
    }

    @Override
    public void onEmojiUnlockRequired(ToolMessage emoji) {
        AppManager.log('d', LOG_TAG, "选择删除emoji");
        if (faceListener != null)
            faceListener.onEmojiUnlockRequired(emoji);
    }

    @Override
    public void onPackageSelected(FunctionItem functionItem) {
        if (JuziApplication.getUserInfo().getUser().getUserBasic().isBanned()) {
            ToastUtil.showToast("您" + ToastUtil.getStatusDescription(JuziApplication.getUserStatus()));
        } else {
            AppManager.log('d', LOG_TAG, "选择功能菜单");
            if (faceListener != null)
                faceListener.onPackageSelected(functionItem);
        }
    }

    /**
     * Only a USER_CONDITION for this userId that allows IM changes anything. Nothing after the
     * constructor sets the flag back to false.
     */
    @Override
    public void onNotify(BaseNotify notify) {
        if (notify.getType() == BaseNotify.NotifyType.USER_CONDITION) {
            UserCondition condition = (UserCondition) notify.transform();
            if (condition.getUserId() == userId && condition.getImCondition()) {
                imConditionSet = true;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.im_voice_area:
                // A banned user gets the status toast, and the long press is consumed without
                // recording.
                if (JuziApplication.getUserInfo().getUser().getUserBasic().isBanned()) {
                    ToastUtil.showToast("您" + ToastUtil.getStatusDescription(JuziApplication.getUserStatus()));
                    return true;
                } else {
                    // Records to a newly generated PCM file name under AudioRecorder.VOICE_DIR,
                    // then switches the voice button to its recording look.
                    String filePath = ToastUtil.generateFileName(MediaFileType.FILE_PCM);
                    voiceRecorder.startRecordingTo(AudioRecorder.VOICE_DIR + filePath);
                    toolbox.updateVoiceButton(activity, true);
                }
            default:
                return false;
        }
    }
}
