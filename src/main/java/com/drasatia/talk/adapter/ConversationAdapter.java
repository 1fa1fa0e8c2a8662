package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.ChatBaseActivity;
import com.drasatia.talk.viewholder.MessageViewHolder;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.hx.util.SmileUtils;
import com.drasatia.talk.library.AvatarGenerator;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation list adapter. It shows a snapshot of the conversations, fetches missing user basics
 * for types 2 and 3, and applies remark changes. release() must be called to unregister the remark
 * receiver.
 */
public class ConversationAdapter extends BaseAdapter implements MessageHandlerListener, EventListener {

    private static final String TAG = "MsgConversationAdapter";
    private static final String DRAFT_PREFIX = "[草稿]";
    /**
     * 销毁和增加 broadcastReceiver
     */
    private UserRemarkReceiver conversationReceiver;
    private Context context;
    private LayoutInflater inflater;
    /** 左侧头像:女用户 */
    private DisplayImageOptions femaleOptions;
    /** 左侧头像:男用户 */
    private DisplayImageOptions maleOptions;
    private List<JuziConversation> conversations;
    private BaseActivity activity;
    private SharedPreferences prefs;
    private Drawable progressDrawable;
    private Drawable failedDrawable;
    private int redColor;
    private int hintColor;
    private Map<Integer, Drawable> drawableCache;
    protected WeakHandler handler;
    protected static final int REFRESH_WHAT = 1000;
    private List<JuziConversation> visibleConversations;
    private List<JuziConversation> pendingBasics;
    /**
     * Number of outstanding basic requests in the current batch. BasicLoadCallback decrements it,
     * which is why it is package-visible.
     */
    int pendingCount;

    public ConversationAdapter(BaseActivity activity, List<JuziConversation> data) {
        this.conversations = data;
        pendingBasics = new ArrayList<JuziConversation>();
        visibleConversations = new ArrayList<JuziConversation>();
        // getCount and getView read this copy. It is rebuilt only in notifyDataSetChanged.
        visibleConversations.addAll(conversations);
        for (JuziConversation msg : conversations) {
            // Types 2 and 3 are queued when their basic is incomplete, so getBasic() must not be
            // null for those types here.
            if ((msg.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD || msg.getConversationType() == JuziConversation.TYPE_STRANGER)
                    && !msg.getBasic().isComplete()) {
                pendingBasics.add(msg);
            }
        }
        if (!pendingBasics.isEmpty()) {
            loadMissingBasics();
        }
        this.context = JuziApplication.mContext;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        maleOptions = ImageOptionsFactory.getMaleHeadOptions();
        femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();
        conversationReceiver = new UserRemarkReceiver(this);
        UserRemarkReceiver.register(conversationReceiver);
        prefs = ChatBaseActivity.getDraftPreferences(activity);
        progressDrawable = context.getResources().getDrawable(
                R.drawable.ic_conversation_progress);
        failedDrawable = context.getResources().getDrawable(R.drawable.ic_conversation_failed);
        redColor = context.getResources().getColor(R.color.msgDetailRed);
        hintColor = context.getResources().getColor(R.color.textColorHint);
        drawableCache = new HashMap<>();
        handler = new WeakHandler(this);
    }

    /**
     * Drawables are cached by resource id. A null lookup is returned but not cached.
     */
    private Drawable getCachedDrawable(Integer resId) {
        Drawable d = drawableCache.get(resId);
        if (d == null) {
            d = context.getResources().getDrawable(resId);
            if (d != null) {
                drawableCache.put(resId, d);
            }
        }
        return d;
    }

    /**
     * Rebuilds the snapshot and re-requests missing basics. It is skipped after release(), when
     * the snapshot is null.
     */
    @Override
    public void notifyDataSetChanged() {
        if (visibleConversations != null) {
            visibleConversations.clear();
            visibleConversations.addAll(conversations);
            pendingBasics.clear();
            for (JuziConversation msg : conversations) {
                if ((msg.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD || msg.getConversationType() == JuziConversation.TYPE_STRANGER)
                        && !msg.getBasic().isComplete()) {
                    pendingBasics.add(msg);
                }
            }
            if (!pendingBasics.isEmpty()) {
                loadMissingBasics();
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_WHAT:
                // Uses super so the delayed refresh only redraws, without rescanning or fetching
                // basics again.
                super.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Debounce: a pending refresh is dropped and rescheduled. Three results 200 ms apart with a
     * 1000 ms delay give one redraw about 1000 ms after the last.
     */
    protected void scheduleRefresh(long delaylMillis) {
        if (handler.hasMessages(REFRESH_WHAT)) {
            handler.removeMessages(REFRESH_WHAT);
        }
        handler.sendEmptyMessageDelayed(REFRESH_WHAT, delaylMillis);
    }

    @Override
    public int getCount() {
        return visibleConversations.size();
    }

    @Override
    public Object getItem(int idx) {
        return visibleConversations.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    @Override
    public View getView(int idx, View rowView, ViewGroup group) {
        final JuziConversation msg = this.visibleConversations.get(idx);

        MessageViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_conversation_message, null);
            holder = new MessageViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (MessageViewHolder) rowView.getTag();
        }

        // Only chat conversations (type 2) get the charge-rate prefix before the date.
        String prefixStatus = "";
        // 根据会话类型设置头像
        switch (msg.getConversationType()) {
        case JuziConversation.TYPE_SYSTEM: // 用户助手
            holder.getUserHead().setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_msg_assistant));
            break;
        case JuziConversation.TYPE_CALL_APPLY: // 呼叫申请
            holder.getUserHead()
                    .setImageDrawable(
                            context.getResources().getDrawable(R.drawable.ic_msg_call_apply));
            break;
        case JuziConversation.TYPE_CONTACT_RECORD: // 聊天消息

            // Without a basic, gender 0 and rate 0 are used, which selects the female default
            // avatar.
            int gender = UserBasic.GENDER_DEFAULT;
            double rate = 0;
            if (msg.getBasic() != null) {
                gender = msg.getBasic().getGender();
                rate = msg.getBasic().getChargeRate();
            }
            prefixStatus = UserBasic.getDisplayChargeRate(gender, rate) + " | ";
            // 获取性别，选择默认头像
            switch (gender) {
            // Gender 1 uses the male default options. Any other value uses the female ones.
            case UserBasic.GENDER_MALE:
                ImageLoader.getInstance().displayImage(msg.getHeaderThumbAuto(),
                        holder.getUserHead(), maleOptions);
                break;
            default:
                ImageLoader.getInstance().displayImage(msg.getHeaderThumbAuto(),
                        holder.getUserHead(), femaleOptions);
                break;
            }
            break;
        case JuziConversation.TYPE_STRANGER: // 陌生人礼物
            holder.getUserHead().setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_msg_stranger_gift));
            break;
        case JuziConversation.TYPE_CHAT_ROOM: // chat room
            ChatRoomBasicInfoRes chatRoomBasicInfoRes = msg.getChatRoomModel();
            String cName = "";
            if (chatRoomBasicInfoRes != null) {
                cName = chatRoomBasicInfoRes.getChatRoomName();
            }
            if (TextUtils.isEmpty(cName)) {
                cName = "";
            }
            // A null or empty room name becomes "", so the generated avatar always gets a non-null
            // name.
            holder.getUserHead().setImageBitmap(AvatarGenerator.createInitialAvatar(context, cName, msg.getId()));

            JuziMessage juziMessage = msg.getJuziMessage();
            // In a chat room, the last sender's basic is fetched while missing. The callback
            // schedules a refresh instead of redrawing at once.
            if (juziMessage != null && (juziMessage.getBasic() == null || !juziMessage.getBasic().isComplete())) {
                UserBasic.getUserBasicByHttp(juziMessage.getUserId(), new MessageUserCallback(this, juziMessage));
            }
            break;
        default:
            break;
        }
        holder.getTime().setText(prefixStatus + msg.getDisplayLastDate());

        UserBasic basic = msg.getBasic();
        // The VIP color and icon apply only to type 2 conversations with a member basic.
        if (msg.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD && basic != null && basic.getMember()) {// 需要判断用户的VIP状态
            holder.getContact().setTextColor(
                    activity.getResources().getColor(R.color.textColorVip));
            holder.getVipIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getContact().setTextColor(
                    activity.getResources().getColor(R.color.textColorNormal));
            holder.getVipIcon().setVisibility(View.GONE);
        }
        holder.getContact().setText(msg.getContactAuto());

        // 未读消息数目显示
        int unReadCount = msg.getUnreadCount();
        // Counts above 99 show as "99+", for example 150. A count of 0 or less hides the badge.
        if (unReadCount > 99) {
            holder.getUnreadCount().setVisibility(View.VISIBLE);
            holder.getUnreadCount().setText("99+");
        } else if (unReadCount > 0) {
            holder.getUnreadCount().setVisibility(View.VISIBLE);
            holder.getUnreadCount().setText(unReadCount + "");
        } else {
            holder.getUnreadCount().setVisibility(View.GONE);
        }

        // Reset to the hint color, because call-record subtypes may have set red on a recycled
        // row.
        holder.getContent().setTextColor(hintColor);
        // 绑定草稿消息
        String id = msg.getId();
        // A non-empty saved draft replaces the last message. Only the "[草稿]" prefix, characters
        // 0..4, is colored red.
        String draft = prefs.getString(ChatBaseActivity.getDraftKey(id), "");
        if (!TextUtils.isEmpty(draft)) {
            String uiDraft = ConversationAdapter.getDraftText(draft);
            Spannable span = SmileUtils.getSmiledText(context, uiDraft);
            // 第一部分设置颜色
            span.setSpan(new ForegroundColorSpan(0xffff0000), 0, DRAFT_PREFIX.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.getContent().setText(span, TextView.BufferType.SPANNABLE);
        } else {
            // 绑定最后一条消息
            bindLastMessage(holder, msg);
        }
        return rowView;
    }

    /**
     * Types 2 and 4 show a send-status icon: 0 shows progress, 2 shows failed, and any other
     * status shows a call-record icon or none. Other types hide the icon.
     */
    private void bindLastMessage(MessageViewHolder holder, JuziConversation msg) {
        Spannable span = SmileUtils.getSmiledText(context, msg.getLastMessageAuto());
        TextView textView = holder.getContent();
        ImageView iconView = holder.getContentIcon();
        // 绑定消息文本到Control
        textView.setText(span, TextView.BufferType.SPANNABLE);
        if (msg.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD || msg.getConversationType() == JuziConversation.TYPE_CHAT_ROOM) {// 聊天消息
            switch (msg.getLastMsgSendStatus()) {
            case JuziMessage.STATUS_SEND_PROGRESS:// 0:正在发送；2:发送失败
                setIconDrawable(iconView, progressDrawable);
                break;
            default:
                int msgType = msg.getMessageType();
                if (msgType == 1) {// audio and video type 1
                    JuziMessage jMsg = msg.getJuziMessage();
                    if (jMsg == null) {
                        AppManager.log('w', TAG, "conversation message is null,query now");
                        // When the conversation has no loaded message, it is looked up by message
                        // id.
                        jMsg = JuziMessage.querySyncInBack(msg.getMessageId());
                    }
                    if (jMsg != null) {
                        int subType = jMsg.getSubType();
                        // Call-record subtypes 1 and 4 are shown in red.
                        if (subType == JuziMessage.CallRecordType.missed || subType == JuziMessage.CallRecordType.rejected) {
                            textView.setTextColor(redColor);
                        }
                        String srcText = JuziMessage.getCallRecordTextBySubType(subType);
                        if (!TextUtils.isEmpty(srcText)) {
                            textView.setText(srcText);
                        }
                        int resId = JuziMessage.getCallRecordDrawable(jMsg.getSubType(), true);
                        if (resId > 0) {
                            // This break leaves the switch, so the icon is not cleared below. A
                            // resId of 0 or less means there is no icon.
                            setIconDrawable(iconView, getCachedDrawable(resId));
                            break;
                        }
                    }
                }
                setIconDrawable(iconView, null);
                break;
            case JuziMessage.STATUS_SEND_FAILED:
                setIconDrawable(iconView, failedDrawable);
                break;
            }
        } else {// 各种消息处理
            setIconDrawable(iconView, null);
        }
    }

    /**
     * @param iconView
     * @param d
     *            设置背景图片
     */
    @SuppressWarnings("deprecation")
    private void setIconDrawable(final ImageView iconView, Drawable d) {
        // A null drawable hides the icon. Otherwise it is set as the background, not the image.
        if (d == null) {
            iconView.setVisibility(ViewGroup.GONE);
        } else {
            iconView.setVisibility(ViewGroup.VISIBLE);
            iconView.setBackgroundDrawable(d);
        }
    }

    /**
     * 解注册广播卸载
     */
    public void release() {
        // After this the snapshot is null, so the adapter must not be bound or asked for its count
        // again.
        UserRemarkReceiver.unregister(conversationReceiver);
        conversationReceiver = null;
        if (this.visibleConversations != null) {
            this.visibleConversations.clear();
            this.visibleConversations = null;
        }
    }

    @Override
    public void onEvent(long toUserId, String remarkName) {
        // The database write runs on the background executor. In memory, only the first matching
        // basic is updated before the redraw.
        BackgroundExecutor.getInstance().execute(new RemarkUpdateTask(this, remarkName, toUserId));
        for (JuziConversation msg : visibleConversations) {
            UserBasic basic = msg.getBasic();
            if (basic != null && basic.getUserId() == toUserId) {
                basic.setRemark(remarkName);
                super.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * For example, "hi" becomes "[草稿]hi".
     */
    public static String getDraftText(String str) {
        return String.format("%s%s", DRAFT_PREFIX, str);
    }

    private void loadMissingBasics() {
        // The count is reset to this batch's size on each call.
        pendingCount = pendingBasics.size();
        for (JuziConversation msg : pendingBasics) {
            final long userId = msg.getUserId();
            ApiRequests.fetchUserBasic(userId,
                    (BaseResponseHandler) new SynchronousResponseHandler(activity, new BasicLoadCallback(this, msg), true));
        }
    }
}
