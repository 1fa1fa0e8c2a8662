/*
 * Base chat screen for one conversation: it reads the conversation from the launching intent,
 * loads its history through a background task and keeps the in-memory `messages` list in step with
 * database change callbacks for the session id held in draftId. Outgoing text and face messages
 * are built by subclass factory methods, queued for saving through JuziSqliteManager and handed to
 * IMSender; image messages are saved and then passed to an upload with a MessageUploadCallback
 * instead of being sent at once. Resending a failed message needs a confirmation: the tap stores
 * it in pendingResendMessage, and onItemChanged with DIALOG_RESEND_CONFIRM passes it to
 * resendFailedMessage, which chooses the resend path by message type. List updates are posted to
 * messageHandler and handled in onMessage, where MSG_REFRESH_LIST scrolls to the end and
 * MSG_LOAD_COMPLETE ends a pull-up load. initData dereferences conversation, so it depends on
 * setupExtras having found one.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.adapter.ChatAdapter;
import com.drasatia.talk.audio.AudioRecorderImpl;
import com.drasatia.talk.audio.ProximityAudioManager;
import com.drasatia.talk.callback.AudioRecorder;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.library.VoiceUploader;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.model.MediaFileType;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.upload.UploadUtil;
import com.drasatia.talk.util.ImageCropUtil;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.viewholder.UserActiveBtnWrapper;
import com.drasatia.talk.widget.BroadCastTextView;
import com.drasatia.talk.widget.BroadCastView;
import com.drasatia.talk.widget.ChatAudioRecord;
import com.drasatia.talk.widget.GiftSelectPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base chat screen with message history.
 */
public abstract class AbstractChatActivity extends ChatBaseActivity
        implements ItemClickListener,
        EventListener,
        NotifyListener,
        BroadCastTextView.LinkClickListener {

    protected static final int MSG_REFRESH_LIST = 100;
    protected static final int MSG_RESERVED_101 = 101;
    protected static final int MSG_LOAD_COMPLETE = 104;
    /**
     * A dialog id, not a handler code: it is passed to showConfirmDialog and matched again in
     * onItemChanged when the dialog answers.
     */
    protected static final int DIALOG_RESEND_CONFIRM = 102;
    protected static final int MSG_UNREAD_PRESENTS = 103;

    /**
     * Assigned from getHandler() in setupExtras; onJuziMessageChanged posts MSG_REFRESH_LIST
     * through it instead of redrawing the list directly.
     */
    protected Handler messageHandler;
    protected ChatAdapter messageAdapter;
    protected JuziConversation conversation;
    /**
     * Created empty in initData, replaced wholesale by restoreState, appended by CREATE callbacks
     * (de-duplicated by message id) and reordered by resendFailedMessage.
     */
    protected List<JuziMessage> messages;
    /**
     * Set when the failed-send marker of a message is tapped, and read only when the resend
     * confirmation comes back.
     */
    protected JuziMessage pendingResendMessage;
    protected Bundle extras;
    protected int conversationType;
    protected GiftSelectPopup menuDialog;
    protected BroadCastTextView broadCastTextView;
    protected BroadCastView broadCastView;
    protected ChatAudioRecord audioRecordView;

    protected VoiceUploader voiceRecordManager;
    protected int pageSize = 15;
    /**
     * Both are set to true in initData; MSG_LOAD_COMPLETE treats the pair as "more data" if either
     * one is true.
     */
    protected boolean hasMoreTop;
    protected boolean hasMoreBottom;
    /**
     * Index kept across recreation: captured from the list in onSaveInstanceState, restored in
     * restoreState, and moved to the last row by scrollToBottom.
     */
    protected int selectionPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with removeListener in onDestroy.
        GlobalNotifyReceiver.getInstance().addListener(this);
    }

    @Override
    protected void setupExtras() {
        // The handler is fetched before the extras check, so it is set even when the screen
        // finishes for bad input.
        messageHandler = getHandler();
        extras = getIntent().getExtras();
        // Without extras there is nothing to show; the return keeps the following lines from
        // dereferencing a null bundle.
        if (extras == null) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        conversation = (JuziConversation) extras.getSerializable("juziConversation");
        // A missing or non-conversation extra also toasts and finishes the screen.
        if (conversation == null) {
            ToastUtil.showToast("参数错误");
            finish();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle((CharSequence) null);
        audioRecordView = (ChatAudioRecord) findViewById(com.drasatia.talk.R.id.chat_audio_record);

        // Only for conversationType 4, and only when the intent carries "mBoolean" as true (false
        // by default), does the controller start in text-input state.
        if (conversationType == 4 && getIntent().getExtras().getBoolean("mBoolean", false)) {
            chatController.setState(UserActiveBtnWrapper.STATE_TEXT);
        }

        broadCastView = (BroadCastView) findViewById(com.drasatia.talk.R.id.broadcast_view);
        broadCastTextView = broadCastView.getBroadCastTextView();
        // Link clicks in the broadcast text arrive at onLinkClick, which opens the profile screen
        // for the clicked uid.
        broadCastTextView.setLinkClinkListener(this);

        // VoiceRecordCallback creates and updates the voice JuziMessage for the uploader; the chat
        // controller hands recording events to the uploader and the record view is set as its
        // listener.
        voiceRecordManager = new VoiceUploader(this, new VoiceRecordCallback(this));
        chatController.setRecordListener(voiceRecordManager);
        voiceRecordManager.setListener(audioRecordView);

        messageList.setScrollLoadEnabled(true);
        // A pull-up on the list reaches PullLoadListener, which asks the subclass to load more
        // through onInputReady.
        messageList.setOnLoadMoreListener(new PullLoadListener(this));
    }

    @Override
    protected void initData() {
        // draftId is both the session filter in onJuziMessageChanged and the value saved under
        // "sessionId"; it is assigned before super.initData() runs.
        draftId = conversation.getId();
        super.initData();
        messages = new ArrayList<JuziMessage>();
        // Starting both as true keeps pull-up loading enabled until a load result clears them.
        hasMoreTop = true;
        hasMoreBottom = true;
        scrollToBottom = true;

        loadMessagesAsync();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // putSerializable needs a Serializable list; initData always creates an ArrayList.
        outState.putSerializable("messages", (ArrayList) messages);
        outState.putSerializable("conversation", conversation);
        outState.putString("sessionId", draftId);

        // Without a list view, the last known selectionPosition is saved unchanged.
        if (listView != null) {
            selectionPosition = listView.getFirstVisiblePosition();
        }
        outState.putInt("selection", selectionPosition);
        // The camera writes into tempFilePath; saving it lets onActivityResult send the photo even
        // if the activity was recreated while the camera was open.
        outState.putString("picFilePath", tempFilePath);

        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The activity is being re-initialized; load the last known instance.
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected void restoreState(Bundle savedInstanceState) {
        // The restored list replaces the current one; the adapter is only repointed if it already
        // exists.
        messages = (List<JuziMessage>) savedInstanceState.getSerializable("messages");
        conversation = (JuziConversation) savedInstanceState.getSerializable("conversation");
        draftId = savedInstanceState.getString("sessionId");
        selectionPosition = savedInstanceState.getInt("selection");
        if (messageAdapter != null) {
            messageAdapter.setMessages(messages);
        }
        tempFilePath = savedInstanceState.getString("picFilePath");
    }

    private void loadMessagesAsync() {
        // LoadMessagesTask simply calls loadHistoryMessages, so the subclass loader runs on the
        // executor rather than the caller's thread; onResume reuses this for pending refreshes.
        BackgroundExecutor.getInstance().execute(new LoadMessagesTask(this));
    }

    /**
     * Invoked from LoadMessagesTask through BackgroundExecutor.
     */
    protected abstract void loadHistoryMessages();

    protected void sendMessage(JuziMessage message) {
        IMSender.getInstance().sendMessage(message);
    }

    protected void saveMessageAsync(JuziMessage message) {
        // Used by resend and the voice callbacks to persist status changes without blocking the
        // caller.
        BackgroundExecutor.getInstance().execute(new SaveMessageTask(this, message));
    }

    @Override
    public void onJuziMessageChanged(final DbOperation operation,
                                     final JuziMessage juziMessage) {
        // Callbacks for other sessions or with a null message are dropped, so one observer can
        // serve every open chat.
        if (juziMessage == null || !juziMessage.getSessionId().equals(draftId)) {
            return;
        }
        // messages of type 6 are ignored
        if (juziMessage.getMessageType() == 6) {
            return;
        }
        // Only CREATE and UPDATE change this screen; other operations are ignored.
        switch (operation) {
            case CREATE:
                try {
                    boolean isHsave = false;
                    // check weather the juziMessage is already exist in the
                    // current content
                    for (JuziMessage m : messages) {
                        if (m.getMessageId().equals(juziMessage.getMessageId())) {
                            isHsave = true;
                            break;
                        }
                    }
                    if (!isHsave) {
                        messages.add(juziMessage);
                    }
                    messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                    // Unread incoming messages trigger a MarkReadTask on the background executor.
                    if (juziMessage.getReadStatus() == JuziMessage.STATE_UNREAD) {
                        BackgroundExecutor.getInstance().execute(new MarkReadTask(this));
                    }

                    // handle juziMessage type gift
                    if (juziMessage.getMessageType() == 7
                            && juziMessage.getDirection() == JuziMessage.MSG_RECEIVE) {

                        // A received type-7 message is expected to carry a PresentModel extra; a
                        // wrong type throws and lands in the catch below.
                        PresentModel present = (PresentModel) juziMessage.getExtra();
                        onPresent(juziMessage.getDirection(), present);
                    }

                } catch (Exception e) {
                    // Any failure in this branch is printed and swallowed, so the callback never
                    // propagates an exception to its caller.
                    e.printStackTrace();
                }
                break;
            case UPDATE:
                switch (juziMessage.getMessageType()) {
                    // present
                    case 7:
                        if (messageAdapter != null) {
                            messageAdapter.removePresentCache(juziMessage.getMessageId());
                        }
                        if (juziMessage.getDirection() == JuziMessage.MSG_RECEIVE) {
                            PresentModel present = (PresentModel) juziMessage.getExtra();
                            onPresent(juziMessage.getDirection(), present);
                        }
                        break;

                    // decoration
                    case 8:
                        if (messageAdapter != null) {
                            messageAdapter.removeDecorationCache(juziMessage.getMessageId());
                        }
                        break;

                }
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void checkSdCard() {
        super.checkSdCard();
        // A fresh target file is created before the camera intent is built from it; if
        // createCameraIntent returns null, nothing is launched.
        prepareImageFile();
        Intent intent = ImageCropUtil.createCameraIntent(tempFile);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void pickImage() {
        // The gallery result is later copied into this file, so it must exist before the picker
        // opens.
        prepareImageFile();
        super.pickImage();
    }

    private void prepareImageFile() {
        // Each call creates a new file with a generated name under "images/", replacing both
        // tempFile and tempFilePath.
        tempFile = StorageUtil.getInstance(this).createExternalFile("images/",
                ImageCropUtil.generateFileName());
        tempFilePath = tempFile.getAbsolutePath();
    }

    /**
     * 判断消息是否合法，合法则发送
     */
    @Override
    protected boolean isInvalidMessage(final String msg) {
        // Despite the name, this method also sends: when the base check passes, the text is saved,
        // sent and the input cleared, and false is returned.
        if (super.isInvalidMessage(msg)) {
            return true;
        }
        JuziMessage message = createTextMessage(msg);
        // Save record
        JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);

        // The save is only queued; sending does not wait for it to finish.
        sendMessage(message);

        inputEdit.setText("");
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gift popup and only leaves the screen when none is showing.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void sendFace(Faceicon icon, int good) {
        // Face messages take the same path as text: queue the save, then send immediately.
        JuziMessage message = createFaceMessage(icon, good);
        JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
        sendMessage(message);
    }

    /**
     * 发送图片消息
     */
    protected void sendImageMessage(String localPicPath) {
        JuziMessage message = createImageMessage(localPicPath);
        message.setLocalPath(localPicPath);
        // The row is stored with the local path and in-progress status before upload, so it shows
        // as sending until the upload callback acts.
        message.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
        // save the juziMessage
        JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
        compressAndUpload(message);
    }

    private void compressAndUpload(JuziMessage message) {
        // A one-element path array is uploaded, and the callback keeps a reference to the same
        // message object.
        UploadUtil.getInstance().uploadFilesWithMode(this,
                new String[]{message.getLocalPath()},
                new MessageUploadCallback(this, message),
                true,
                ImageCropUtil.UPLOAD_MODE);
    }

    /**
     * 发送失败的消息重发
     */
    private void resendFailedMessage(JuziMessage message) {
        // contains() uses the message's equals, so only a message still in the current list can be
        // resent; anything else gets an error toast.
        if (message != null && messages.contains(message)) {
            // Removing and re-adding moves the message to the end of the list, matching its new
            // modify stamp.
            messages.remove(message);
            message.setModifyStamp(System.currentTimeMillis(), true);
            message.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
            messages.add(message);
            // The in-progress state is persisted both by a background save and by a direct update
            // before the message is dispatched.
            saveMessageAsync(message);
            JuziSqliteManager.initDefaultDbName().updateMessage(message);
            switch (message.getMessageType()) {
                // image
                case 5:
                    // Images are re-uploaded from their local path rather than resent directly.
                    compressAndUpload(message);
                    break;
                // present
                case 7:
                    // A message reloaded without its extra gets the present model read back by
                    // message id before it is sent.
                    if (message.getExtra() == null) {
                        AppManager.log('d', tag, "present is null ,get it");
                        message.setExtra(JuziSqliteManager.initDefaultDbName().getPresentModel(message.getMessageId()));
                    }
                    AppManager.log('d', tag, "resend present");
                    sendMessage(message);
                    break;
                // decoration
                case 8:
                    // Decorations are refilled from the database the same way when their extra is
                    // missing.
                    if (message.getExtra() == null) {
                        AppManager.log('d', tag, "decoration is null ,get it");
                        message.setExtra(JuziSqliteManager.initDefaultDbName().getDecorationModel(message.getMessageId()));
                    }
                    AppManager.log('d', tag, "resend decoration");
                    sendMessage(message);
                    break;
                // voice
                case 9:
                    AppManager.log('d', tag, "resend voice message");
                    // extraJson holds the stage code written by VoiceRecordCallback: "1"
                    // re-encodes the local file to Opus, "2" requests an upload token for the
                    // local file directly, and an empty value becomes -1. Example: extraJson "2"
                    // gives prevEncode 2 and calls requestUploadToken.
                    int prevEncode = !TextUtils.isEmpty(message.getExtraJson())
                            ? Integer.parseInt(message.getExtraJson())
                            : -1;
                    switch (prevEncode) {
                        case 1:
                            voiceRecordManager.encodeToOpus(message,
                                    new File(message.getLocalPath()),
                                    ToastUtil.getInstance(MediaFileType.FILE_OPUS));
                            break;
                        case 2:
                            voiceRecordManager.requestUploadToken(message,
                                    new File(message.getLocalPath()));
                            break;
                        default:
                            // With no usable stage the message is marked failed again and saved,
                            // so nothing is sent.
                            message.setMessageStatus(JuziMessage.STATUS_SEND_FAILED);
                            saveMessageAsync(message);
                            break;
                    }
                    break;
                default:
                    // Every other type is resent as-is.
                    sendMessage(message);
                    break;
            }
        } else {
            ToastUtil.showToast("消息重发出错，请重试");
        }
    }

    protected abstract JuziMessage createVoiceMessage();

    protected abstract JuziMessage createFaceMessage(Faceicon icon, int good);

    @Override
    public void onItemClickBundle(View view, int type, Bundle b) {

    }

    @Override
    public void onItemClickEntity(View view, int type, BaseEntity e) {
        switch (type) {
            // Only type 6 is acted on: the entity is taken as the failed message and the user is
            // asked to confirm before anything is resent.
            case 6:
                AppManager.log('d', tag, "点击发送失败标志");
                pendingResendMessage = (JuziMessage) e;
                showConfirmDialog(DIALOG_RESEND_CONFIRM, null,
                        "是否重新发送此消息？", "是", "否");
                break;
        }
    }

    @Override
    public void onNotify(BaseNotify notify) {

    }

    @Override
    public void onLinkClick(String uid, View view) {
        startActivity(PersonHomeActivity.createIntentFromId(this, uid));
    }

    @Override
    public void onEvent(long puid, String juziid) {

    }

    @Override
    public void onItemChanged(int type) {
        super.onItemChanged(type);
        switch (type) {
            // The resend runs only after the confirmation dialog reports DIALOG_RESEND_CONFIRM.
            case DIALOG_RESEND_CONFIRM:
                resendFailedMessage(pendingResendMessage);
                break;
        }

        // Every dialog result is also forwarded to the controller and the gift popup, so either
        // can react to its own dialog ids.
        if (chatController != null) {
            chatController.onDialogResult(type);
        }

        if (menuDialog != null) {
            menuDialog.onDialogButtonClick(type);
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        boolean hasMore;
        switch (msg.what) {
            case MSG_REFRESH_LIST:
                scrollToBottom();
                break;
            case MSG_LOAD_COMPLETE:
                messageList.onPullUpRefreshComplete();
                // scrollToBottom doubles as the "more to load" flag that PullLoadListener checks;
                // clearing isLoading allows the next pull.
                scrollToBottom = hasMoreTop || hasMoreBottom;
                hasMore = scrollToBottom;
                isLoading = false;
                messageList.setHasMoreData(hasMore);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                // arg1 carries the number of loaded rows; for example, arg1 = 15 selects row 14,
                // while 0 leaves the selection alone.
                int loadCount = msg.arg1;
                if (loadCount > 0 && listView != null) {
                    listView.setSelection(loadCount - 1);
                }
                break;
            default:
                // Codes not handled here go to the chat controller.
                if (chatController != null) {
                    chatController.handleMessage(msg);
                }
                break;
        }
    }

    protected void scrollToBottom() {
        if (messageAdapter == null || listView == null) {
            return;
        }
        messageAdapter.notifyDataSetChanged();
        // The last row's index; an empty adapter gives -1.
        selectionPosition = messageAdapter.getCount() - 1;
        listView.setSelection(selectionPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The database manager's flag triggers a reload; notifyDataSetChanged runs right away,
        // before the background load has finished.
        if (JuziSqliteManager.initDefaultDbName().hasPendingRefresh) {
            AppManager.log('i', this.tag, "有新消息，刷新数据");
            loadMessagesAsync();
            messageAdapter.notifyDataSetChanged();
        }

        if (menuDialog != null) {
            menuDialog.refreshBalance();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // An active recording is cancelled and adapter playback stopped whenever the screen loses
        // focus.
        AudioRecorder recorder = AudioRecorderImpl.getExistingInstance();
        if (recorder != null && recorder.isRecording()) {
            recorder.cancelRecording();
        }

        if (messageAdapter != null) {
            messageAdapter.stopAudio();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        final JuziSqliteManager sqliteManager = JuziSqliteManager.initDefaultDbName();
        // The observer and the notify listener are both removed, and adapter caches cleared,
        // before the base class tears down.
        sqliteManager.removeObserver(this);
        GlobalNotifyReceiver.getInstance().removeListener(this);
        if (messageAdapter != null) {
            messageAdapter.clearCaches();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // camera
            case REQUEST_CODE_CAMERA:
                // The camera wrote into the file prepared in checkSdCard, or into the path
                // restored after recreation.
                sendImageMessage(tempFilePath);
                break;
            // gallery
            case REQUEST_CODE_PICK_IMAGE2:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = ImageCropUtil.getPathFromUri(AbstractChatActivity.this, uri);
                        // If the URI cannot be resolved to a file path, the prepared temp file is
                        // deleted, both temp fields are cleared and no message is sent.
                        if (TextUtils.isEmpty(path)) {
                            if (tempFile != null) {
                                ToastUtil.deleteFile(tempFile);
                            }
                            tempFile = null;
                            tempFilePath = null;
                            ToastUtil.showToast("选择的图片不存在");
                            break;
                        }
                        // After recreation only the path string is restored, so the File is
                        // rebuilt from it.
                        if (tempFile == null) {
                            tempFile = new File(tempFilePath);
                        }
                        final File picFile = new File(path);
                        // The picked image is copied into the app's own temp file, and that copy
                        // becomes the message's local path.
                        org.kymjs.kjframe.utils.FileUtils.copyFile(picFile, tempFile);
                        sendImageMessage(tempFilePath);
                    }
                }
                break;
        }
    }

    protected abstract JuziMessage createImageMessage(String path);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys go to ProximityAudioManager, and its return value decides whether
                // the key is consumed.
                return ProximityAudioManager.INSTANCE.dispatchKey(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return ProximityAudioManager.INSTANCE.dispatchKey(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected abstract JuziMessage createTextMessage(String msg);

    /**
     * Called by PullLoadListener when a pull-up should load more messages.
     */
    @Override
    protected abstract void onInputReady();

    @Override
    protected abstract void onGiftClick();

    /**
     * Receives the pull-to-load list's loading state via PullLoadListener.
     */
    protected abstract void onLoadingStateChanged(boolean loading);
}
