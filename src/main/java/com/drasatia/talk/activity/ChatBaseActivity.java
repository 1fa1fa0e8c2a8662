/*
 * Base chat screen that wires a message list, an input box and an emoji/function toolbox (reached
 * through chatController) together, and keeps a per-conversation text draft in user preferences.
 * onCreate inflates the layout, registers as a database observer, lets subclasses read extras,
 * then builds the UI and hooks the list's scroll and touch listeners. Small listener classes in
 * this package call back into its protected fields to save drafts, toggle the send button and
 * switch toolbox states. Many hooks and observer callbacks are empty so subclasses can fill in
 * what they need.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.UserActiveBtnWrapper;
import com.drasatia.talk.callback.ScrollListenerGroup;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.fragment.MessageFragment;
import com.drasatia.talk.hx.util.SdCardUtils;
import com.drasatia.talk.hx.util.SmileUtils;
import com.drasatia.talk.imtoolbox.callback.EmojiDeleter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.module.ToolMessage;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.GiftAnimatorView;
import com.drasatia.talk.widget.PullToLoadListView;

import java.io.File;

/**
 * Serves as click listener, database change observer and toolbox callback at once, so one instance
 * receives all three kinds of events.
 */
public class ChatBaseActivity extends BaseActivity implements View.OnClickListener, ChangeListener, ToolboxCallback {

    private View panelView;

    protected View rootView;

    protected ProgressBar loadMoreProgress;

    protected PullToLoadListView messageList;

    protected ListView listView;

    protected EditText inputEdit;


    protected ViewGroup container;

    protected GiftAnimatorView giftAnimatorView;
    protected UserActiveBtnWrapper chatController;

    protected boolean isLoading;

    protected ScrollListenerGroup scrollListener;
    protected boolean scrollToBottom = true;
    /**
     * Pending file for an outgoing picture; onActivityResult deletes it and clears both fields
     * when a result is not OK.
     */
    protected File tempFile;
    protected String tempFilePath;

    /**
     * 草稿存储
     */
    protected SharedPreferences draftPreferences;
    /**
     * Preference keys derived from draftId in initData; saveDraft writes under both, so they must
     * be set before any text change fires.
     */
    protected String draftKey;
    protected String draftTimeKey;
    protected String draftId;

    public static int instanceCount;

    /**
     * Set in setupListView and cleared in onDestroy. Only the onDestroy of that same instance clears it.
     */
    public static ChatBaseActivity currentInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in rootView so subclasses can reach the inflated layout.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_chat_base, null);
        setContentView(rootView);
        // Registers for database change callbacks; the onXxxChanged methods below are what it
        // delivers to.
        JuziSqliteManager.initDefaultDbName().addObserver(this);
        // Runs before the UI is built, giving subclasses a chance to read the launching intent,
        // for example to set draftId.
        setupExtras();
        initUi();
        // setupListView reads messageList and listView, which initListeners assigns, so it has to
        // run after they are set.
        setupListView();
    }

    protected void setupExtras(){

    }

    @Override
    protected void initData() {
        // Restores the saved draft for this conversation; a missing entry yields an empty string
        // and an empty box.
        draftPreferences = getDraftPreferences(this);
        draftKey = getDraftKey(draftId);
        draftTimeKey = getDraftTimeKey(draftId);
        String value = draftPreferences.getString(draftKey, "");
        // If the text watcher is already attached, this setText fires onTextChanged, which saves
        // the draft again with a fresh timestamp.
        inputEdit.setText(SmileUtils.getSmiledText(ChatBaseActivity.this, value));
        // Puts the cursor at the end of the restored text.
        inputEdit.setSelection(value.length());
    }

    @Override
    protected void initListeners() {
        messageList = (PullToLoadListView) findViewById(R.id.list);
        // All pull and scroll loading is switched off; loading older messages is left to
        // loadMoreProgress and subclass code.
        messageList.setPullLoadEnabled(false);
        messageList.setPullRefreshEnabled(false);
        messageList.setScrollLoadEnabled(false);
        listView = messageList.getRefreshableView();

        // The input box and the face panel belong to the toolbox, so chatController must exist
        // before this method runs.
        inputEdit = chatController.getToolbox().getMessageEdit();
        loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
        panelView = chatController.getToolbox().getFaceLayout();
        this.giftAnimatorView = (GiftAnimatorView) findViewById(R.id.animator_view);
        inputEdit.setTypeface(JuziApplication.getInstance().getTypeface());

        inputEdit.setOnClickListener(new InputClickListener(this));
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        inputEdit.setOnEditorActionListener(new EditorActionListener(this));

    }

    /**
     * Publishes this instance as currentInstance and attaches one shared ScrollListenerGroup,
     * created only once even if this runs again.
     */
    protected void setupListView(){
        currentInstance = this;
        if (scrollListener == null) {
            scrollListener = new ScrollListenerGroup();
        }

        messageList.setOnScrollListener(scrollListener);
        // Jumps to the last row so the newest message is visible; skipped when the list is empty
        // to avoid selecting index -1.
        if (listView.getCount() > 0) {
            listView.setSelection(listView.getCount() - 1);
        }

        this.listView.setOnTouchListener(new ChatTouchListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 89 reloads the emotion set instead of being treated as a failure.
        if (resultCode == 89) {
            refresh();
        } else if (resultCode != RESULT_OK) {
            // Discard the pending file when the result is not OK
            AppManager.log('e', this.tag, "操作不成功，重置数据");
            if (this.tempFile != null) {
                ToastUtil.deleteFile(this.tempFile);
            }
            this.tempFile = null;
            this.tempFilePath = null;
        }
    }

    /**
     * Only reloads emotions through the controller.
     */
    public void refresh() {
        chatController.loadEmotions();
    }

    public final static int REQUEST_CODE_CAMERA = 18;
    public final static int REQUEST_CODE_PICK_IMAGE2 = 19;

    protected void onRedPacketClick(){

    }

    protected void onGiftClick(){

    }

    @Override
    public void onPresent(int position, PresentModel presentModel) {
        GiftAnimatorView.GiftAnimation animation = new GiftAnimatorView.GiftAnimation(presentModel, presentModel.getPresentDynamicEffect(), this, presentModel.getCount(), position);
        giftAnimatorView.addItem(animation);
        giftAnimatorView.start();
    }

    public void checkSdCard() {
        if (!SdCardUtils.isSdCardMounted()) {
            Toast.makeText(getApplicationContext(), R.string.sd_not_find, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a content picker limited to images; its result returns with REQUEST_CODE_PICK_IMAGE2.
     */
    public void pickImage() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE2);
    }

    /**
     * Returns true and shows a toast when the text is blank after trimming or the current user is
     * banned; otherwise false. The message must not be null, since trim is called on it.
     */
    protected boolean isInvalidMessage(String message) {
        if (TextUtils.isEmpty(message.trim())) {
            ToastUtil.showToast("消息不能为空");
            return true;
        }
        if (JuziApplication.getUserInfo().getUser().getUserBasic().isBanned()) {
            ToastUtil.showToast("您" + ToastUtil.getStatusText(JuziApplication.getUserStatus()));
            return true;
        }
        return false;
    }

    @Override
    public void onStoreUrl(String url) {

    }

    @Override
    public void sendFace(Faceicon emoji, int size) {

    }

    @Override
    public void onEmojiSelected(ToolMessage model) {
        this.inputEdit.append(model.getSummary());
    }

    @Override
    public void onEmojiUnlockRequired(ToolMessage model) {
        EmojiDeleter.deleteEmoji(this.inputEdit);
    }

    @Override
    public void onPackageSelected(FunctionItem functionItem) {
        switch (functionItem.getType()) {
            // Image and camera entries first ask the controller whether pictures may be sent;
            // gifts and red packets go straight to the subclass hooks.
            case FunctionItem.TYPE_IMAGE:
                if (chatController.canSend("图片")) {
                    AppManager.log('d', this.tag, "点击图片");
                    pickImage();
                }
                break;
            case FunctionItem.TYPE_CAMERA:
                if (chatController.canSend("图片")) {
                    AppManager.log('d', this.tag, "点击拍照");
                    // The camera entry only checks that the SD card is mounted, showing a toast if
                    // it is not.
                    checkSdCard();
                }
                break;
            case FunctionItem.TYPE_GIFT:
                AppManager.log('d', this.tag, "点击礼物");
                onGiftClick();
                break;
            case FunctionItem.TYPE_RED_PACKET:
                AppManager.log('d', this.tag, "点击红包");
                onRedPacketClick();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_face_tab_send:
                // Only runs validation, which shows a toast on empty text or for a banned user.
                isInvalidMessage(this.inputEdit.getText().toString());
                break;
        }
    }
    protected void onInputReady(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer chat screen that
        // already replaced it is not cleared.
        if (currentInstance == this) {
            currentInstance = null;
        }
        if (chatController != null) {
            chatController.release();
            // Nulled after release so ChatTouchListener's null check skips the released
            // controller.
            chatController = null;
        }
        if (scrollListener != null) {
            // Cancels any scroll in progress and drops registered listeners so they do not outlive
            // the activity.
            scrollListener.onScrollCancelled();
            scrollListener.clearListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        chatController.hideKeyboard();
        if (scrollListener != null) {
            // Paired with onScrollBegan in onResume.
            scrollListener.onScrollFinished();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scrollListener != null) {
            // Restarts scroll tracking that onPause ended, keeping began/finished calls paired
            // across pause and resume.
            scrollListener.onScrollBegan();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open face panel and consumes the press; only a second press leaves
        // the screen.
        if (panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage info) {

    }

    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes res) {

    }


    @Override
    public void onUserBasicChanged(DbOperation operation, UserBasic userBasic) {

    }

    @Override
    public void onFriendRelationChanged(DbOperation operation, FriendRelation relation) {

    }

    @Override
    public void onDailyStatusChanged(DbOperation operation, DailyStatus status) {

    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment comment) {

    }

    @Override
    public void onMessageReminderChanged(DbOperation operation, MessageReminder reminder) {

    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initViews() {

    }


    public void back(View view) {
        this.chatController.hideKeyboard();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean;
        // The toolbar home button goes through onBackPressed, so it also closes the face panel
        // before leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            returnBoolean = true;
        } else {
            returnBoolean = super.onOptionsItemSelected(item);
        }
        return returnBoolean;
    }

    /**
     * The draft key is the draft id unchanged, so each conversation id maps to exactly one draft
     * entry.
     */
    public static String getDraftKey(String draftId){
        return draftId;
    }

    /**
     * Timestamp key is the id with "unixtime" appended, e.g. "42" becomes "42unixtime".
     */
    public static String getDraftTimeKey(String draftId){
        return draftId + "unixtime";
    }

    public static SharedPreferences getDraftPreferences(Context context){

        return PreferencesUtil.getInstance(context).getUserPrefs("msg_draft");
    }

    /**
     * Stores the text and the current time in milliseconds, then flags MessageFragment to refresh
     * so its list can show the new draft.
     */
    protected void saveDraft(String value){
        PreferencesUtil.putString(draftPreferences, draftKey, value);
        PreferencesUtil.putLong(draftPreferences, draftTimeKey, System.currentTimeMillis());
        MessageFragment.shouldRefresh = true;
    }
}
