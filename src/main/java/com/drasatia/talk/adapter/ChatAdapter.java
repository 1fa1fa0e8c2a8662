/*
 * Renders chat messages as Android list rows, choosing a layout by message kind and direction and
 * filling it through a reused ViewHolder. getView asks getItemViewType for a type, inflates and
 * binds a holder the first time a row is built, then bindMessage runs the subclass hooks, sets the
 * time header and dispatches to one binder per message type. Rows read from displayMessages, a
 * copy of messages that after construction is refreshed only by the overridden
 * notifyDataSetChanged. Voice rows share one lazily created AudioPlayer and one PlayCallback,
 * which tracks the playing message and, under lock, the holder currently showing it. Presents and
 * decorations are cached per message id until clearCaches or the remove methods drop them.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.PlayStateListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.library.AudioPlayer;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.FileDownloadHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.AutoLinkTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Base adapter rendering chat messages; subclasses supply their own item types.
 */
public abstract class ChatAdapter extends BaseAdapter implements MessageHandlerListener, AutoLinkTextView.OnUrlClickListener {

    /**
     * Item message type.
     */
    protected interface ItemType {
        /**
         * Built-in view types returned by getItemViewType. A BaseAdapter must return types below
         * getViewTypeCount, so a subclass's count has to cover 0 to 11 as well as its own types,
         * and getCustomViewType must not reuse these values.
         */
        static final int TYPE_UNKNOWN_SEND = 0;
        static final int TYPE_UNKNOWN_RECEIVE = 1;
        static final int TYPE_TEXT_SEND = 2;
        static final int TYPE_TEXT_RECEIVE = 3;
        static final int TYPE_FACE_SEND = 4;
        static final int TYPE_FACE_RECEIVE = 5;
        static final int TYPE_PIC_SEND = 6;
        static final int TYPE_PIC_RECEIVE = 7;
        static final int TYPE_GIF_SEND = 8;
        static final int TYPE_GIF_RECEIVE = 9;
        static final int TYPE_AUDIO_SEND = 10;
        static final int TYPE_AUDIO_RECEIVE = 11;
    }

    /**
     * Codes for handler messages, handled in onMessage: MSG_ENABLE turns enabled back on, and
     * MSG_NOTIFY redraws through the parent notifyDataSetChanged, which does not recopy messages
     * into displayMessages.
     */
    protected static final int MSG_ENABLE = 1001;
    protected static final int MSG_NOTIFY = 1002;
    protected static final int DEFAULT_DELAY = 500;
    /**
     * Static, so every adapter instance reads and writes the same value; it starts at
     * DEFAULT_DELAY.
     */
    protected static int delay = DEFAULT_DELAY;

    /**
     * Listener given to audioPlayer, tracking one message at a time: playVoice sets playingId,
     * totalLength, remaining and position, and holder is the row showing that message, attached by
     * bindVoiceMessage. holder is only read or written inside lock, and redraw tasks are handed to
     * activity.runOnUiThread, which runs them on the UI thread.
     */
    protected class PlayCallback implements PlayStateListener {
        final ChatAdapter adapter = ChatAdapter.this;
        ViewHolder holder;
        int position;
        int totalLength;
        int remaining;
        String playingId;
        boolean playing;
        boolean paused;

        /**
         * Before anything has played, playingId is null and no id matches.
         */
        public boolean isSameMessage(String id) {
            return playingId != null && playingId.equals(id);
        }

        public void clearHolder() {
            synchronized (lock) {
                holder = null;
            }
        }

        public void setHolder(ViewHolder holder) {
            synchronized (lock) {
                this.holder = holder;
            }
        }

        @Override
        public void onPrepared() {
            // Clears any pending paused flag so the next pause report is acted on, then marks the
            // clip as playing before the redraw is queued.
            paused = false;
            playing = true;
            synchronized (lock) {
                activity.runOnUiThread(new RedrawTask(this));
            }
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onPaused() {
            // playVoice sets paused when the player was already busy as a new clip starts. The
            // first pause report after that only clears the flag and returns, so playing stays
            // true; a later report marks playback stopped and queues a refresh.
            if (paused) {
                paused = false;
                return;
            }
            playing = false;
            synchronized (lock) {
                activity.runOnUiThread(new RefreshTask(this));
            }
        }

        @Override
        public void onCompleted() {
            // Completion clears playing before RefreshAndNotifyTask runs, so a row rebound at that
            // point shows the full length rather than the countdown.
            playing = false;
            synchronized (lock) {
                activity.runOnUiThread(new RefreshAndNotifyTask(this));
            }
        }

        @Override
        public void onStopped() {
            // Each call counts remaining down by one and writes it to the attached row, if any.
            // Example: totalLength 5 shows 4", 3" and so on; a sixth call gives -1, which
            // setDurationText shows as 0".
            remaining--;
            synchronized (lock) {
                if (holder != null)
                    holder.setDurationText(remaining);
            }
        }

        @Override
        public void onProgress(int i) {
            // The progress value i is not read; the call only marks playback as not playing and
            // queues DelayedRefreshTask.
            playing = false;
            synchronized (lock) {
                activity.runOnUiThread(new DelayedRefreshTask(this));
            }
        }

        /**
         * Puts the countdown back to the full length and, when a row is attached, shows that
         * length and stops the voice animation.
         */
        public void resetProgress() {
            remaining = totalLength;
            synchronized (lock) {
                if (holder != null) {
                    holder.setDurationText(totalLength);
                    holder.stopVoiceAnimation();
                }
            }
        }
    }

    /**
     * All message to be rendered
     */
    protected List<JuziMessage> messages;

    /**
     * The list every read uses (getCount, getItem, getView and the time comparison with the
     * previous row). It is filled from messages only in the constructor and in
     * notifyDataSetChanged, so edits to messages stay unseen until that call.
     */
    protected List<JuziMessage> displayMessages;
    /**
     * Callback to be triggered when some action occurred
     */
    protected ItemClickListener chatListener;

    protected Context context;

    protected LayoutInflater inflater;
    /**
     * Chat page's activity
     */
    protected BaseActivity activity;

    /**
     * Guards PlayCallback.holder, which binding code on the UI thread and player callbacks both
     * touch.
     */
    protected final Object lock = new Object();

    /**
     * Colours are resolved once in the constructor from app resources.
     */
    protected int redColor;
    protected int receiveTextColor;

    protected int rareColor;

    protected int superRareColor;
    /**
     * playCallback and audioPlayer are created together by ensureAudioPlayer, and the player
     * reports to this callback.
     */
    protected PlayCallback playCallback;

    protected WeakHandler handler;
    protected JuziConversation conversation;
    protected Drawable receiveBubble;
    protected Drawable sendBubble;
    protected Drawable receiveIcon;
    protected Drawable sendIcon;
    protected DisplayImageOptions avatarOptions;
    protected DisplayImageOptions picOptions;
    protected UserBasic userBasic;

    protected DisplayImageOptions emojiOptions;

    protected DisplayImageOptions imageOptions;

    protected AudioPlayer audioPlayer;

    /**
     * Cache of present data keyed by message id, filled by getPresent and emptied by clearCaches
     * or removePresentCache.
     */
    protected Map<String, PresentModel> presents;

    /**
     * Cache of decoration data keyed by message id, filled by getDecoration and emptied by
     * clearCaches or removeDecorationCache.
     */
    protected Map<String, DecorationModel> decorations;

    /**
     * Static, so each new adapter overwrites it with its own simple class name and it holds the
     * name of the most recently built adapter.
     */
    protected static String tag;

    public ChatAdapter(List<JuziMessage> Messages, JuziConversation conversation,
                       BaseActivity activity, ItemClickListener listener) {
        // Inflation uses the application context from JuziApplication.mContext, while activity is
        // kept for starting screens, UI-thread posts and request handlers.
        tag = this.getClass().getSimpleName();
        this.chatListener = listener;
        this.context = JuziApplication.mContext;
        inflater = LayoutInflater.from(context);
        this.messages = Messages;
        // displayMessages is its own list, so later changes to Messages are not shown until
        // notifyDataSetChanged; a null Messages leaves it empty.
        displayMessages = new ArrayList<>();
        if (Messages != null) {
            displayMessages.addAll(Messages);
        }
        this.activity = activity;
        this.conversation = conversation;
        presents = new HashMap<>();
        decorations = new HashMap<>();
        redColor = context.getResources().getColor(R.color.msgDetailRed);
        receiveTextColor = context.getResources().getColor(R.color.imTextReceiveColor);

        rareColor = context.getResources().getColor(R.color.decorationRare);

        superRareColor = context.getResources().getColor(R.color.decorationSuperRare);
        imageOptions = ImageOptionsFactory.getWaitOptions();
        // Any exception along the user chain, such as a null step, leaves userBasic null and falls
        // back to the male head options.
        try {
            userBasic = JuziApplication.getUserInfo().getUser().getUserBasic();
            avatarOptions = ImageOptionsFactory.getAvatarOptions(userBasic.getGender());
        } catch (Exception e) {
            avatarOptions = ImageOptionsFactory.getMaleHeadOptions();
        }

        // The handler is built around this adapter, whose onMessage handles MSG_ENABLE and
        // MSG_NOTIFY. enabled starts true so the first click is accepted.
        handler = new WeakHandler(this);
        enabled = true;
    }

    @Override
    public void onMessage(Message msg) {
        // Other codes are ignored.
        switch (msg.what) {
            case MSG_ENABLE:
                setEnabled(true);
                break;

            case MSG_NOTIFY:
                super.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public Object getItem(int position) {
        return displayMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever rows are inserted or removed above.
        return position;
    }

    @Override
    public int getCount() {
        return displayMessages.size();
    }

    /**
     * Lazily creates the shared callback and then the player, so setListener is never handed a
     * null callback. Both are kept and reused, and every voice-row bind calls this before reading
     * playCallback.
     */
    protected void ensureAudioPlayer() {
        if (playCallback == null) {
            playCallback = new PlayCallback();
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(true);
            audioPlayer.setListener(playCallback);
        }
    }

    /**
     * Releases the player if one exists and empties both caches, so the next getPresent or
     * getDecoration call has to look the data up again.
     */
    public void clearCaches() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        decorations.clear();
        presents.clear();
    }

    @Override
    public int getItemViewType(int position) {
        JuziMessage message = displayMessages.get(position);
        int messageType = message.getMessageType();
        // Types 1, 3, 5 and 9 map to the built-in layouts, and all others are left to
        // getCustomViewType. A received message gets the receive type and any other direction the
        // send type; for example, a received type 9 gives TYPE_AUDIO_RECEIVE, 11.
        switch (messageType) {
            case 1:
                messageType = message.getDirection() == JuziMessage.MSG_RECEIVE ? ItemType.TYPE_TEXT_RECEIVE
                        : ItemType.TYPE_TEXT_SEND;
                break;
            case 3:
                // SUB_TYPE_FACE_GIF yields the FACE types and SUB_TYPE_FACE_PNG the GIF types;
                // createItemView inflates the same face layouts for both pairs.
                if (message.getSubType() == JuziMessage.SUB_TYPE_FACE_GIF) {
                    messageType = message.getDirection() == JuziMessage.MSG_RECEIVE ? ItemType.TYPE_FACE_RECEIVE
                            : ItemType.TYPE_FACE_SEND;
                    break;
                } else if (message.getSubType() == JuziMessage.SUB_TYPE_FACE_PNG) {
                    messageType = message.getDirection() == JuziMessage.MSG_RECEIVE ? ItemType.TYPE_GIF_RECEIVE
                            : ItemType.TYPE_GIF_SEND;
                    break;
                }
                // Any other face sub type falls through to the picture layout
            case 5:
                messageType = message.getDirection() == JuziMessage.MSG_RECEIVE ? ItemType.TYPE_PIC_RECEIVE
                        : ItemType.TYPE_PIC_SEND;
                break;
            case 9:
                messageType = message.getDirection() == JuziMessage.MSG_RECEIVE ? ItemType.TYPE_AUDIO_RECEIVE
                        : ItemType.TYPE_AUDIO_SEND;
                break;
            default:
                // Type 6, which bindMessage hides, also gets its view type from the subclass here.
                messageType = getCustomViewType(message);
                break;
        }
        return messageType;
    }

    protected int getDirectionType(JuziMessage message) {
        // Any direction other than MSG_RECEIVE collapses to MSG_SEND.
        return message.getDirection() == JuziMessage.MSG_RECEIVE ? JuziMessage.MSG_RECEIVE : JuziMessage.MSG_SEND;
    }

    protected View createUnknownView(int item) {
        // Only TYPE_UNKNOWN_SEND gets the send layout; any other value gets the receive layout.
        switch (item) {
            case ItemType.TYPE_UNKNOWN_SEND:
                return inflater.inflate(R.layout.chat_unknow_item_send, null);
            default:
                return inflater.inflate(R.layout.chat_unknow_item_receive, null);
        }
    }

    /**
     * Inflates the layout for one built-in type; every other type value comes from
     * createCustomView.
     */
    private View createItemView(int item) {
        switch (item) {
            case ItemType.TYPE_UNKNOWN_SEND: {
                return inflater.inflate(R.layout.chat_unknow_item_send, null);
            }
            case ItemType.TYPE_UNKNOWN_RECEIVE: {
                return inflater.inflate(R.layout.chat_unknow_item_receive, null);
            }
            case ItemType.TYPE_TEXT_SEND: {
                return inflater.inflate(R.layout.chat_text_item_send, null);
            }
            case ItemType.TYPE_TEXT_RECEIVE: {
                return inflater.inflate(R.layout.chat_text_item_receive, null);
            }
            case ItemType.TYPE_PIC_SEND: {
                return inflater.inflate(R.layout.chat_pic_item_send, null);
            }
            case ItemType.TYPE_PIC_RECEIVE: {
                return inflater.inflate(R.layout.chat_pic_item_receive, null);
            }
            case ItemType.TYPE_GIF_RECEIVE: {
                return inflater.inflate(R.layout.chat_face_item_receive, null);
            }
            case ItemType.TYPE_GIF_SEND: {
                return inflater.inflate(R.layout.chat_face_item_sent, null);
            }
            case ItemType.TYPE_FACE_RECEIVE: {
                return inflater.inflate(R.layout.chat_face_item_receive, null);
            }
            case ItemType.TYPE_FACE_SEND: {
                return inflater.inflate(R.layout.chat_face_item_sent, null);
            }
            case ItemType.TYPE_AUDIO_SEND: {
                return inflater.inflate(R.layout.chat_audio_item_send, null);
            }
            case ItemType.TYPE_AUDIO_RECEIVE: {
                return inflater.inflate(R.layout.chat_audio_item_receive, null);
            }
            default:
                return createCustomView(item);
        }
    }

    /**
     * Hook for subclasses; the base adapter never enters multi-select.
     */
    protected boolean isMultiSelect() {
        return false;
    }

    private void bindViews(ViewHolder holder, View view, int viewType) {
        // The header views are looked up for every type; findViewById gives null where a layout
        // lacks the id, so later code checks these before use.
        holder.headerView = ((ImageView) view.findViewById(R.id.text_image_header));
        holder.headerWearView = ((GifImageView) view.findViewById(R.id.text_image_header_wear));

        // The subclass hook runs before the per-type lookups, and all fields must be set before
        // getView calls initViews, which attaches click listeners to them.
        bindHolder(holder, view, viewType);

        switch (viewType) {
            case ItemType.TYPE_UNKNOWN_SEND: {
                holder.contentView = ((TextView) view.findViewById(R.id.chat_item_text_content));
                holder.timeView = ((TextView) view.findViewById(R.id.chat_item_time));
                break;
            }
            case ItemType.TYPE_UNKNOWN_RECEIVE: {
                holder.contentView = ((TextView) view.findViewById(R.id.chat_from_unknow_content));
                holder.timeView = ((TextView) view.findViewById(R.id.unknow_from_time));
                break;
            }
            case ItemType.TYPE_TEXT_SEND: {
                holder.contentView = ((TextView) view.findViewById(R.id.chat_to_text_content));
                holder.contentView.setTypeface(JuziApplication.getInstance().getTypeface());
                holder.iconView = ((ImageView) view.findViewById(R.id.chat_to_text_icon));
                holder.timeView = ((TextView) view.findViewById(R.id.text_to_time));
                holder.flagFrame = ((FrameLayout) view.findViewById(R.id.chat_item_flag_to_frame));
                holder.sendingBar = ((ProgressBar) view.findViewById(R.id.chat_item_to_sending));
                holder.sendFailedView = ((ImageView) view.findViewById(R.id.chat_item_to_send_failed));
                break;
            }
            case ItemType.TYPE_TEXT_RECEIVE: {
                holder.contentView = ((TextView) view.findViewById(R.id.chat_from_text_content));
                holder.contentView.setTypeface(JuziApplication.getInstance().getTypeface());
                holder.iconView = ((ImageView) view.findViewById(R.id.chat_from_text_icon));
                holder.timeView = ((TextView) view.findViewById(R.id.text_from_time));
                break;
            }
            case ItemType.TYPE_FACE_SEND:
            case ItemType.TYPE_GIF_SEND: {
                holder.faceView = ((GifImageView) view.findViewById(R.id.face_gif_to));
                holder.timeView = (TextView) view.findViewById(R.id.face_to_time);
                holder.flagFrame = ((FrameLayout) view.findViewById(R.id.chat_item_flag_to_frame));
                holder.sendingBar = ((ProgressBar) view.findViewById(R.id.chat_item_to_sending));
                holder.sendFailedView = ((ImageView) view.findViewById(R.id.chat_item_to_send_failed));
                break;
            }
            case ItemType.TYPE_FACE_RECEIVE:
            case ItemType.TYPE_GIF_RECEIVE: {
                holder.faceView = ((GifImageView) view.findViewById(R.id.face_gif_from));
                holder.timeView = (TextView) view.findViewById(R.id.face_from_time);
                break;
            }
            case ItemType.TYPE_PIC_SEND: {
                holder.imageContent = ((ImageView) view.findViewById(R.id.chat_image_content));
                holder.timeView = ((TextView) view.findViewById(R.id.image_to_time));
                holder.flagFrame = ((FrameLayout) view.findViewById(R.id.chat_item_flag_to_frame));
                holder.sendingBar = ((ProgressBar) view.findViewById(R.id.chat_item_to_sending));
                holder.sendFailedView = ((ImageView) view.findViewById(R.id.chat_item_to_send_failed));
                break;
            }
            case ItemType.TYPE_PIC_RECEIVE: {
                holder.imageContent = ((ImageView) view.findViewById(R.id.chat_image_content));
                holder.timeView = ((TextView) view.findViewById(R.id.chat_from_time));
                break;
            }
            case ItemType.TYPE_AUDIO_SEND: {
                holder.audioIcon = ((ImageView) view.findViewById(R.id.chat_to_audio_img));
                // The icon's drawable must be an AnimationDrawable or the cast throws. Frame 2 is
                // selected as the resting frame, the same one stopVoiceAnimation returns to.
                holder.audioAnim = (AnimationDrawable) holder.audioIcon.getDrawable();
                holder.audioAnim.stop();
                holder.audioAnim.selectDrawable(2);
                holder.voicePlace = view.findViewById(R.id.chat_voice_place);
                holder.contentArea = (ViewGroup) view.findViewById(R.id.chat_content_area);
                holder.audioLength = ((TextView) view.findViewById(R.id.chat_to_audio_length));
                holder.timeView = ((TextView) view.findViewById(R.id.text_to_time));
                holder.flagFrame = ((FrameLayout) view.findViewById(R.id.chat_item_flag_to_frame));
                holder.sendingBar = ((ProgressBar) view.findViewById(R.id.chat_item_to_sending));
                holder.sendFailedView = ((ImageView) view.findViewById(R.id.chat_item_to_send_failed));
                break;
            }
            case ItemType.TYPE_AUDIO_RECEIVE: {
                holder.audioIcon = ((ImageView) view.findViewById(R.id.chat_from_audio_img));
                holder.audioAnim = (AnimationDrawable) holder.audioIcon.getDrawable();
                holder.audioAnim.stop();
                // Same setup as the sent audio row, plus audioUnread, which only this layout
                // binds.
                holder.audioAnim.selectDrawable(2);
                holder.voicePlace = view.findViewById(R.id.chat_voice_place);
                holder.contentArea = (ViewGroup) view.findViewById(R.id.chat_content_area);
                holder.audioUnread = ((ImageView) view.findViewById(R.id.chat_audio_unread));
                holder.audioLength = ((TextView) view.findViewById(R.id.chat_from_audio_length));
                holder.timeView = ((TextView) view.findViewById(R.id.text_from_time));
                break;
            }
            default: {
                // Types not listed above are bound by the subclass.
                bindCustomViews(holder, view, viewType);
                break;
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JuziMessage message = displayMessages.get(position);
        // A new holder and view are built only when the list passes no recycled view. A recycled
        // view keeps the holder from its tag, which works because the list only reuses views of
        // the same getItemViewType.
        int viewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = createHolder();
            convertView = createItemView(viewType);
            bindViews(holder, convertView, viewType);
            holder.initViews();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder gets the current message before binding, so its onClick acts on the message
        // now shown rather than the one the recycled view last held.
        holder.setMessage(message);
        bindMessage(message, holder, position, convertView);
        return convertView;
    }

    /**
     * Fills a row in a fixed order: the subclass's common parts, its custom parts, the time header
     * and then the binder for the message type.
     */
    protected void bindMessage(JuziMessage message, ViewHolder holder, int position, View view) {

        bindCommon(message, holder, position, view);

        bindCustomMessage(message, holder, position, view);

        // Every layout must set timeView or this throws. The first row always shows getTimeModify;
        // a later row hides its time when DateUtil.isWithinTenMinutes accepts its stamp and the
        // previous row's stamp, and otherwise shows the formatted stamp.
        if (position == 0) {
            holder.timeView.setText(message.getTimeModify());
            holder.timeView.setVisibility(View.VISIBLE);
        } else if (DateUtil.isWithinTenMinutes(message.getModifyStamp(), displayMessages.get(position - 1).getModifyStamp())) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(DateUtil.formatTimeOrDate(new Date(message.getModifyStamp())));
            holder.timeView.setVisibility(View.VISIBLE);
        }

        switch (message.getMessageType()) {
            case 1:
                bindTextMessage(message, holder, position, view);
                break;
            // Type 6 rows still count in getCount but their view is hidden.
            case 6:
                view.setVisibility(View.GONE);
                break;
            case 9:
                bindVoiceMessage(message, holder, position, view);
                break;
            case 3:
                // Other face sub types get no binder here, even though getItemViewType gives them
                // the picture layout.
                if (message.getSubType() == JuziMessage.SUB_TYPE_FACE_GIF) {
                    bindGifFace(message, holder, position, view);
                } else if (message.getSubType() == JuziMessage.SUB_TYPE_FACE_PNG) {
                    bindImageFace(message, holder, position, view);
                }
                break;
            case 5:
                bindPictureMessage(message, holder, position, view);
                break;
            default:
                // Any type without a case here is bound by the subclass.
                bindExtraContent(message, holder, position, view);
                break;
        }

    }

    private void bindVoiceMessage(final JuziMessage message, final ViewHolder holder,
                                  final int position, View view) {
        // With neither a remote nor a local path, the message is handed to IMSender for resending
        // and the method returns before any part of the row is bound.
        if (TextUtils.isEmpty(message.getRemotePath()) && TextUtils.isEmpty(message.getLocalPath())) {
            resendMessage(message);
            return;
        }
        int length = message.getLength();
        if (message.getDirection() == JuziMessage.MSG_SEND) {
            updateSendStatus(message, holder, position);
            LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) holder.voicePlace
                    .getLayoutParams();
            LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) holder.contentArea
                    .getLayoutParams();
            // Sent rows split a weight of 60 between the spacer and the bubble by clip length.
            // Example: length 10 gives a spacer of 50 and a bubble of 10, so longer clips give
            // wider bubbles. Received rows set only the spacer weight to the length.
            left.weight = 60 - length;
            right.weight = length;
            holder.voicePlace.setLayoutParams(left);
            holder.contentArea.setLayoutParams(right);
        } else {
            LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) holder.voicePlace
                    .getLayoutParams();
            left.weight = length;
            holder.voicePlace.setLayoutParams(left);
        }

        ensureAudioPlayer();
        // Only the row showing the message that is still playing is attached to the callback, with
        // the live countdown and the animation. Any other row shows the full length, and if this
        // recycled holder was the one attached, it is detached so player callbacks stop writing
        // into a row that now shows a different message.
        if (playCallback.isSameMessage(message.getMessageId())) {
            if (playCallback.playing) {
                playCallback.setHolder(holder);
                holder.setDurationText(playCallback.remaining);
                holder.startVoiceAnimation();
            } else {
                holder.setDurationText(length);
                holder.stopVoiceAnimation();
                if (holder == playCallback.holder) {
                    playCallback.clearHolder();
                }
            }
        } else {
            holder.setDurationText(length);
            holder.stopVoiceAnimation();
            if (holder == playCallback.holder) {
                playCallback.clearHolder();
            }
        }
        updateUnreadBadge(message, holder);
        // A fresh listener is made on each bind so it carries the current message, position and
        // holder.
        holder.contentArea.setOnClickListener(new MessageClickListener(this, message, position, holder));
    }

    /**
     * Needs ensureAudioPlayer to have run, as bindVoiceMessage does, since playCallback and
     * audioPlayer are used without null checks.
     */
    void playVoice(JuziMessage message, int position) {
        // The first play of a received message sets extraJson to "1" and saves the message through
        // postMessage, so updateUnreadBadge hides the dot on the next bind.
        if (isUnplayed(message)) {
            message.setExtraJson(String.valueOf(1));
            JuziSqliteManager.initDefaultDbName().postMessage(message);
        }

        // The callback state is set before playback starts, so every callback it triggers sees the
        // new id and length.
        playCallback.playing = true;
        playCallback.playingId = message.getMessageId();
        playCallback.totalLength = message.getLength();
        playCallback.remaining = message.getLength();
        playCallback.position = position;
        // Records whether the player was already busy; onPaused skips one pause report when this
        // is true.
        playCallback.paused = audioPlayer.isPlaying();
        String path = message.getLocalPath();
        if (!TextUtils.isEmpty(path) && ToastUtil.fileExists(new File(path))) {
            // auto is true only for a failed send whose extraJson parses to 1; parseInt throws on
            // text that is not a number.
            boolean auto = message.getMessageStatus() == JuziMessage.STATUS_SEND_FAILED && !TextUtils
                    .isEmpty(message.getExtraJson())
                    && Integer.parseInt(message.getExtraJson()) == 1;
            audioPlayer.playPath(path, auto);
        } else {
            // With no local file on disk, any pending MSG_ENABLE is cancelled and the remote path
            // is played through playCached.
            handler.removeMessages(MSG_ENABLE);
            audioPlayer.playCached(message.getRemotePath());
        }

    }

    /**
     * Does nothing if no voice row has created the player yet.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * True only for a received message whose extraJson parses to 0. Example: "0" gives true, while
     * "1", an empty value or a sent message gives false.
     */
    private boolean isUnplayed(JuziMessage message) {
        if (message.getDirection() == JuziMessage.MSG_RECEIVE && !TextUtils.isEmpty(message.getExtraJson())
                && Integer.parseInt(message.getExtraJson()) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sent messages and an empty extraJson leave the badge as the recycled view had it; otherwise
     * "0" shows the badge and any other number hides it. Only received messages reach audioUnread,
     * which only the received audio layout binds.
     */
    void updateUnreadBadge(JuziMessage message, ViewHolder holder) {
        if (message.getDirection() == JuziMessage.MSG_RECEIVE && !TextUtils.isEmpty(message.getExtraJson())) {
            if (Integer.parseInt(message.getExtraJson()) == 0) {
                holder.audioUnread.setVisibility(View.VISIBLE);
            } else {
                holder.audioUnread.setVisibility(View.GONE);
            }
        }
    }

    private void bindGifFace(final JuziMessage message, final ViewHolder holder, int position,
            View view) {
        // The local file is looked up under the emotion folder of internal storage by the
        // message's local path, and the remote picUrl is the fallback.
        int direction = message.getDirection();
        String emojiPath = StorageUtil.getInstance(JuziApplication.mContext).getInternalPath()
                + "emotion/" + message.getLocalPath();
        String remotePath = message.getPicUrl();
        // Sent rows also refresh their send status. A direction that is neither send nor receive
        // binds nothing.
        switch (direction) {
            case JuziMessage.MSG_SEND: {
                updateSendStatus(message, holder, position);
                File file = new File(emojiPath);
                if (file.exists()) {
                    showGif(file, holder.faceView);
                } else {
                    loadRemoteGif(remotePath, holder);
                }
                break;
            }
            case JuziMessage.MSG_RECEIVE: {
                if (!TextUtils.isEmpty(emojiPath)) {
                    File file = new File(emojiPath);
                    if (file.exists()) {
                        showGif(file, holder.faceView);
                    } else {
                        loadRemoteGif(remotePath, holder);
                    }
                } else {
                    loadRemoteGif(remotePath, holder);
                }
                break;
            }
        }
    }

    /**
     * On an IOException the trace is printed and the view keeps whatever drawable it had.
     */
    void showGif(File file, final GifImageView view) {
        try {
            GifDrawable drawable = new GifDrawable(file);
            view.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks in ImageLoader's disk cache first. A cached hit is shown and touched. Otherwise the
     * file is downloaded and GifDownloadListener gets the result for this holder.
     */
    private void loadRemoteGif(String url, final ViewHolder holder) {
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
        if (cacheFile == null || !cacheFile.exists()) {
            if (cacheFile == null || cacheFile.length() < 1) {
                // The download result goes to a GifDownloadListener holding this adapter, the url
                // and the holder, not straight to the view.
                AppClient.getInstance(activity).getAbsolute(url, null,
                        new FileDownloadHandler(activity, url, null, new GifDownloadListener(this, url, holder)));
            }
        } else {
            showGif(cacheFile, holder.faceView);
            ToastUtil.touchFile(ToastUtil.getCacheFile(url));
        }
    }

    /**
     * Sent rows refresh their send status first. A local emotion file is decoded at once with
     * BitmapFactory on the calling thread; without one, ImageLoader loads the remote picUrl with
     * the waiting options.
     */
    private void bindImageFace(final JuziMessage message, final ViewHolder holder, int position,
            View view) {
        int direction = message.getDirection();
        String emojiPath = StorageUtil.getInstance(JuziApplication.mContext).getInternalPath()
                + "emotion/" + message.getLocalPath();
        String remotePath = message.getPicUrl();
        if (direction == JuziMessage.MSG_SEND) {
            updateSendStatus(message, holder, position);
        }
        if (!TextUtils.isEmpty(message.getLocalPath()) && new File(emojiPath).exists()) {
            holder.faceView.setImageBitmap(BitmapFactory.decodeFile(emojiPath));
        } else {
            ImageLoader.getInstance().displayImage(remotePath, holder.faceView, imageOptions);
        }
    }

    /**
     * Sent rows refresh their status, and the image at getShowUri is then loaded with the waiting
     * options.
     */
    private void bindPictureMessage(final JuziMessage message, final ViewHolder holder,
            int position, View view) {

        if (message.getDirection() == JuziMessage.MSG_SEND) {
            updateSendStatus(message, holder, position);
        }

        String showUri = message.getShowUri();
        ImageLoader.getInstance().displayImage(showUri, holder.imageContent, imageOptions);
    }

    /**
     * The typeface was set once in bindViews, so binding only sets the text and, for sent rows,
     * the status views.
     */
    protected void bindTextMessage(final JuziMessage message, final ViewHolder holder, int position,
            View view) {
        String messageContent = message.getMessageContent();
        holder.contentView.setText(messageContent);

        if (message.getDirection() == JuziMessage.MSG_SEND) {
            updateSendStatus(message, holder, position);
        }
    }

    /**
     * For subclasses: shows the message's unsupported text, or the generic unknown-message string
     * when that is empty.
     */
    protected void bindUnsupportedMessage(JuziMessage message, ViewHolder holder, int position, View view) {
        if (!TextUtils.isEmpty(message.getUnsupported())) {
            holder.contentView.setText(message.getUnsupported());
        } else {
            holder.contentView.setText(context.getString(R.string.chatUnknowMsg));
        }
    }

    /**
     * Recopies messages into displayMessages when both lists exist, then redraws; with either list
     * null it only redraws.
     */
    @Override
    public void notifyDataSetChanged() {
        if (displayMessages != null && messages != null) {
            displayMessages.clear();
            displayMessages.addAll(messages);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Update item's send state
     * 
     * @param message
     *            Message
     * @param holder
     *            Holder
     * @param position
     *            Position
     */
    protected void updateSendStatus(final JuziMessage message, ViewHolder holder, int position) {
        // In progress shows the frame with the spinner, success hides the frame and both
        // indicators, and failure shows the frame with the failed icon. Any other status leaves
        // the views as the recycled row had them, and statusText is touched only when the layout
        // has one.
        switch (message.getMessageStatus()) {
            case JuziMessage.STATUS_SEND_PROGRESS:
                holder.flagFrame.setVisibility(View.VISIBLE);
                holder.sendFailedView.setVisibility(View.INVISIBLE);
                holder.sendingBar.setVisibility(View.VISIBLE);
                break;
            case JuziMessage.STATUS_SEND_SUCCESS:
                holder.flagFrame.setVisibility(View.INVISIBLE);
                holder.sendFailedView.setVisibility(View.INVISIBLE);
                holder.sendingBar.setVisibility(View.INVISIBLE);
                if (holder.statusText != null) {
                    holder.statusText.setVisibility(View.GONE);
                }
                break;
            case JuziMessage.STATUS_SEND_FAILED:
                holder.flagFrame.setVisibility(View.VISIBLE);
                holder.sendFailedView.setVisibility(View.VISIBLE);
                holder.sendingBar.setVisibility(View.INVISIBLE);
                if (holder.statusText != null) {
                    holder.statusText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Hook for subclasses to turn off chaining to the next voice message.
     */
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    /**
     * Plays the first unplayed type 9 message after position and redraws without recopying the
     * list. Example: position 3 in a list of 6 checks rows 4 and 5 and plays the first match; with
     * none, nothing happens.
     */
    void playNextUnplayed(int position) {

        if (!isAutoPlayEnabled()) {
            return;
        }

        if (displayMessages.size() > position + 1) {
            for (int i = position + 1; i < displayMessages.size(); i++) {
                JuziMessage message = displayMessages.get(i);
                if (message.getMessageType() == 9 && isUnplayed(message)) {
                    playVoice(message, i);
                    super.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
    public abstract int getViewTypeCount();

    protected abstract int getCustomViewType(JuziMessage message);

    protected abstract View createCustomView(int position);

    protected abstract void bindHolder(ViewHolder holder, View view, int type);

    protected abstract void bindCustomViews(ViewHolder holder, View view, int type);

    protected abstract void bindCommon(JuziMessage message, ViewHolder holder,
            int position, View view);

    protected abstract void bindCustomMessage(JuziMessage message, ViewHolder holder,
            int position, View view);

    @Override
    public void onUrlClick(String url, View view) {
        // Only the "clickUpdate" link is handled, by opening the configured shareUrl with a VIEW
        // intent; other urls are ignored.
        if (url.equals("clickUpdate")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(ConfigManager.getInstance().get("shareUrl"));
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    protected abstract void bindExtraContent(JuziMessage message, ViewHolder holder,
            int position, View view);

    /**
     * Only swaps the source list; rows change after the next notifyDataSetChanged copies it into
     * displayMessages.
     */
    public void setMessages(List<JuziMessage> Messages) {
        this.messages = Messages;
    }

    /**
     * Debounces redraws: each call cancels any pending MSG_NOTIFY and schedules a new one.
     * Example: calls at 0 ms and 300 ms with a delay of 500 give a single redraw at about 800 ms.
     */
    protected void sendRefreshDelayed(long delay) {
        if (handler.hasMessages(MSG_NOTIFY)) {
            handler.removeMessages(MSG_NOTIFY);
        }
        handler.sendEmptyMessageDelayed(MSG_NOTIFY, delay);
    }

    protected void loadUserInfo(JuziMessage message) {
        // The response goes to a UserBasicResponseHandler holding this adapter, the activity and
        // the message.
        ApiRequests.fetchUserBasic(message.getUserId(),
                new UserBasicResponseHandler(this,activity, null, true, message));
    }

    protected void resendMessage(final JuziMessage message) {
        // The resend result goes to a MessageSendCallback holding this adapter.
        IMSender.getInstance().sendMessage(message, new MessageSendCallback(this), true);
    }

    protected void fetchDecoration(String decorationKey, long messageId) {
        // The endpoint path is a format template filled with the decoration key, and the result
        // goes to a DecorationCallback with the key and the message id.
        AppClient.getInstance().get(String.format(ApiEndpoint.GET_DECORATE_BY_KEY.getPath(), decorationKey),
                null, new SynchronousResponseHandler(activity, new DecorationCallback(
                this, decorationKey, messageId), ApiEndpoint.GET_DECORATE_BY_KEY));
    }

    protected void loadPresent(String id) {

        // The endpoint path is formatted with the present id, and the result goes to a
        // PresentQueryCallback holding that id.
        AppClient.getInstance(context).get(String.format(ApiEndpoint.GET_PRESENT.getPath(),id),null,
                new SynchronousResponseHandler(activity, new PresentQueryCallback(this, id),
                        ApiEndpoint.GET_PRESENT));

    }

    /**
     * Looks first at the message's own extra, which is cast and so must be a PresentModel; then at
     * the cache by message id; then at querySyncInBack with a PresentLoader. A found value is
     * cached, and a null result is not, so the next bind looks again.
     */
    protected PresentModel getPresent(JuziMessage message) {
        PresentModel extra = (PresentModel) message.getExtra();
        if (extra == null) {
            extra = presents.get(message.getMessageId());
            if (extra == null) {
                extra = PresentModel.querySyncInBack(new PresentLoader(this,message));
                if (extra != null) {
                    presents.put(message.getMessageId(), extra);
                }
            }
        } else {
            presents.put(message.getMessageId(), extra);
        }
        return extra;
    }

    /**
     * Same lookup order as getPresent for DecorationModel: the message extra, then the cache, then
     * querySyncInBack with a DecorationLoader, caching only non-null results.
     */
    protected DecorationModel getDecoration(JuziMessage message) {
        DecorationModel extra = (DecorationModel) message.getExtra();
        if (extra == null) {
            extra = decorations.get(message.getMessageId());
            if (extra == null) {
                extra = DecorationModel.querySyncInBack(new DecorationLoader(this, message));
                if (extra != null) {
                    decorations.put(message.getMessageId(), extra);
                }
            }
        } else {
            decorations.put(message.getMessageId(), extra);
        }
        return extra;
    }

    protected abstract ViewHolder createHolder();

    /**
     * Drops the cached present for this message id, if any.
     */
    public void removePresentCache(String id) {
        if (presents != null) {
            if (presents.containsKey(id)) {
                presents.remove(id);
            }
        }
    }

    /**
     * Drops the cached decoration for this message id, if any.
     */
    public void removeDecorationCache(String id) {
        if(decorations != null) {
            if(decorations.containsKey(id)) {
                decorations.remove(id);
            }
        }
    }

    /**
     * Holds the views found by bindViews for one row; any field stays null when the row's layout
     * lacks that view. The holder is also the click listener for those views.
     */
    protected abstract class ViewHolder implements View.OnClickListener {

        ImageView iconView;

        TextView contentView;

        ImageView headerView;

        ImageView badgeView;

        GifImageView headerWearView;

        TextView nameView;

        TextView timeView;

        TextView extraView;

        TextView titleView;

        ImageView audioIcon;

        GifImageView faceView;

        AnimationDrawable audioAnim;

        TextView audioLength;

        ImageView imageContent;

        FrameLayout flagFrame;

        ProgressBar sendingBar;

        TextView levelView;

        TextView decorView;

        View voicePlace;

        TextView statusText;

        ImageView sendFailedView;

        ImageView audioUnread;

        ViewGroup contentArea;

        protected JuziMessage message;

        protected abstract UserBasic getSenderInfo();

        protected abstract void initCustomViews();

        protected abstract void onCustomClick(View v);

        /**
         * Only views that exist get this holder as their listener, and the subclass then wires its
         * own views.
         */
        public void initViews() {
            if (headerView != null) {
                headerView.setOnClickListener(this);
            }

            if (sendFailedView != null) {
                sendFailedView.setOnClickListener(this);
            }

            if (imageContent != null) {
                imageContent.setOnClickListener(this);
            }

            initCustomViews();
        }

        /**
         * Negative values show as zero. Example: 12 gives 12" and -3 gives 0".
         */
        public void setDurationText(int duration) {
            if (duration < 0) duration = 0;
            audioLength.setText(String.valueOf(String.format("%d\"", duration)));
        }

        /**
         * Only a running animation is stopped and set back to resting frame 2.
         */
        public void stopVoiceAnimation() {
            if (audioAnim != null && audioAnim.isRunning()) {
                audioAnim.stop();
                audioAnim.selectDrawable(2);
            }
        }

        public void startVoiceAnimation() {
            if (audioAnim != null) {
                audioAnim.start();
            }
        }

        public void setMessage(JuziMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            // Clicks only act in the two conversation types below, and only after setMessage has
            // run.
            if (message == null) {
                return;
            }
            if (message.getConversationType() != JuziConversation.TYPE_CONTACT_RECORD && message.getConversationType() != JuziConversation.TYPE_CHAT_ROOM) {
                return;
            }
            if (view == headerView) {
                if (message.getDirection() == JuziMessage.MSG_SEND) {
                    UserBasic userBasic;

                    // If the logged-in user chain throws, the user is built from the stored
                    // account id instead.
                    try {
                        userBasic = JuziApplication.getUserInfo().getUser().getUserBasic();
                    } catch (Exception e) {
                        e.printStackTrace();
                        long userId = AccountUtil.getUserId(JuziApplication.mContext);
                        userBasic = UserBasic.get(userId);
                        userBasic.setUserId(userId);
                    }

                    // The listener receives 0 with the user for the own header, 1 with the sender
                    // for another's header, and 6 with the message for the failed-send icon.
                    chatListener.onItemClickEntity(view, 0, userBasic);

                } else {
                    UserBasic userBasic = getSenderInfo();
                    chatListener.onItemClickEntity(view, 1, userBasic);
                }
            } else if (view == sendFailedView) {
                chatListener.onItemClickEntity(view, 6, message);
            } else if (view == imageContent) {
                // Only type 5 messages open the full-screen viewer, with their single image url at
                // index 0.
                if (message.getMessageType() == 5) {
                    List<String> urls = new ArrayList<>();
                    urls.add(message.getShowUri());
                    activity.startActivity(ShowBigImages.createIntentForUrlsDefault(activity,
                            (ArrayList<String>) urls, 0));
                }
            } else {
                // Other views are handled by the subclass.
                onCustomClick(view);
            }
        }

    }

    /**
     * Set true in the constructor and again on MSG_ENABLE; MessageClickListener clears it for the
     * delay after each accepted click.
     */
    protected boolean enabled;

    /**
     * Read by click handling to ignore clicks while a previous one is still within its delay.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Package-private so that MessageClickListener and the MSG_ENABLE handler can toggle it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
