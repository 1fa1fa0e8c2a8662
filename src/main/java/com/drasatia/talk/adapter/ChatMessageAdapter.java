/*
 * Builds and binds chat list rows for message types that the base chat adapter does not draw
 * itself: gift-style items (types 7 and 8), red envelopes (type 2), relation requests (type 10)
 * and chat room invites (type 11). Any other type falls back to the parent's direction-based
 * types, and text rows get call-record styling on top of the parent's binding. getCustomViewType
 * picks a layout id from message type and direction, createCustomView inflates it, bindCustomViews
 * stores its child views in an ExtraViewHolder, and bindExtraContent fills them per message type.
 * Entities looked up per message id are kept in maps, which clearCaches and notifyDataSetChanged
 * empty, so the next bind reloads them.
 */
package com.drasatia.talk.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.library.AvatarGenerator;
import com.drasatia.talk.model.RecordState;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message List Adapter to create views
 * <p/>
 * 消息适配器
 * <p/>
 * 根据 messageType 以及 message.getDirection() 计算当前消息类型
 * <p/>
 * 根据 type 构造结构，并绑定关系
 */
public class ChatMessageAdapter extends ChatAdapter {
    // drawable cache
    private Map<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();
    // cache relation request message content
    private Map<String, UserRelationRequest> relationRequestCache = new HashMap<String, UserRelationRequest>();
    // cache hongbao
    private Map<String, HongbaoRes> hongbaoCache = new HashMap<String, HongbaoRes>();
    // 邀请加入群聊缓存
    private Map<String, ChatRoomInvite> chatRoomInviteCache = new HashMap<String, ChatRoomInvite>();

    /**
     * Avatar options for the peer, chosen from the conversation's gender; own-side rows use the
     * inherited avatarOptions instead.
     */
    private DisplayImageOptions peerAvatarOptions;

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
    }

    public ChatMessageAdapter(List<JuziMessage> messageList,
                              JuziConversation conversation, BaseActivity activity, ItemClickListener clickListener) {
        // Peer options depend only on the conversation, so they are set once here rather than per
        // row.
        super(messageList, conversation, activity, clickListener);

        peerAvatarOptions = ImageOptionsFactory.getAvatarOptions(conversation.getGenderAuto());

        // If reading the logged-in user's basic profile or gender throws, own avatars fall back to
        // the male head options; userBasic then keeps whatever value it held before this block.
        try {
            userBasic = JuziApplication.getUserInfo().getUser()
                    .getUserBasic();
            avatarOptions = ImageOptionsFactory.getAvatarOptions(userBasic
                    .getGender());
        } catch (Exception e) {
            avatarOptions = ImageOptionsFactory.getMaleHeadOptions();
        }
    }

    @Override
    public void clearCaches() {
        super.clearCaches();
        // All four maps are emptied here, while notifyDataSetChanged below empties only the
        // relation request and envelope maps.
        drawableCache.clear();
        relationRequestCache.clear();
        chatRoomInviteCache.clear();
        hongbaoCache.clear();
    }

    // Divide the views into multiple types
    private interface ViewType {
        /**
         * Ids start at 12 and end at 19; getViewTypeCount returns 20, and an adapter's view type
         * must be below its type count, so any new id must stay below that count or the count must
         * grow.
         */
        int PRESENT_SEND = 12,
                PRESENT_RECEIVE = 13,
                PRESENT_SEND_ALT = 14,
                PRESENT_RECEIVE_ALT = 15,
                RELATION_REQUEST_RECEIVE = 16,
                ENVELOPE_SEND = 17,
                ENVELOPE_RECEIVE = 18,
                CHAT_ROOM_INVITE_RECEIVE = 19;
    }

    @Override
    protected int getCustomViewType(JuziMessage message) {
        int viewType;
        // Messages of types 10 and 11 always map to a receive layout whatever their direction;
        // their bind methods log and stop early for anything that is not received.
        switch (message.getMessageType()) {
            // envelope
            case 2:
                viewType = message.getDirection() == JuziMessage.MSG_RECEIVE ?
                        ViewType.ENVELOPE_RECEIVE : ViewType.ENVELOPE_SEND;
                break;
            // present
            case 7:
                viewType =
                        message.getDirection() == JuziMessage.MSG_RECEIVE ? ViewType.PRESENT_RECEIVE_ALT
                                : ViewType.PRESENT_SEND_ALT;
                break;
            // decoration
            case 8:
                // Type 8 uses PRESENT_* and type 7 uses PRESENT_*_ALT; each pair inflates the same
                // two present layouts, so the two types are told apart only in bindExtraContent.
                viewType = message.getDirection() == JuziMessage.MSG_RECEIVE ? ViewType.PRESENT_RECEIVE
                        : ViewType.PRESENT_SEND;
                break;
            // relation request
            case 10:
                viewType = ViewType.RELATION_REQUEST_RECEIVE;
                break;
            // chat room invite
            case 11:
                viewType = ViewType.CHAT_ROOM_INVITE_RECEIVE;
                break;
            default:
                // For example, a plain text message (a type not listed above) gets whatever id
                // getDirectionType returns for its direction.
                viewType = getDirectionType(message);
                break;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the highest custom id (19), so every id from getCustomViewType stays
        // inside the range the list view allows.
        return 20;
    }

    @Override
    protected View createCustomView(int viewType) {
        View customView;
        switch (viewType) {
            case ViewType.ENVELOPE_SEND:
                customView = inflater.inflate(R.layout.chat_envelope_item_send,
                        null);
                break;
            case ViewType.ENVELOPE_RECEIVE:
                customView = inflater.inflate(
                        R.layout.chat_envelope_item_receive, null);
                break;
            case ViewType.PRESENT_RECEIVE:
                customView = inflater.inflate(
                        R.layout.chat_present_item_receive, null);
                break;

            case ViewType.PRESENT_SEND:
                customView = inflater.inflate(
                        R.layout.chat_present_item_send, null);
                break;

            case ViewType.PRESENT_RECEIVE_ALT:
                customView = inflater.inflate(
                        R.layout.chat_present_item_receive, null);
                break;
            case ViewType.PRESENT_SEND_ALT:
                customView = inflater.inflate(
                        R.layout.chat_present_item_send, null);
                break;
            case ViewType.RELATION_REQUEST_RECEIVE:
                customView = inflater.inflate(
                        R.layout.chat_relation_request_item_receive, null);
                break;
            case ViewType.CHAT_ROOM_INVITE_RECEIVE:
                customView = inflater.inflate(
                        R.layout.chat_chat_room_invite_receive, null);
                break;
            default:
                // Ids that are not custom ones are handed back to the parent's createUnknownView.
                customView = createUnknownView(viewType);
                break;
        }
        return customView;
    }

    @Override
    protected void bindHolder(ViewHolder holder, View provideView, int viewType) {
    }

    @Override
    protected void bindCustomViews(ViewHolder holder, View baseView, int viewType) {
        // The cast holds because createHolder always returns an ExtraViewHolder.
        ExtraViewHolder vh = (ExtraViewHolder) holder;
        switch (viewType) {
            // Receive layouts have no sending progress or failure views, so only timeView and the
            // present fields are looked up; the send branch below also fills flagFrame, sendingBar
            // and sendFailedView, which updateSendStatus relies on.
            case ViewType.PRESENT_RECEIVE_ALT:
            case ViewType.PRESENT_RECEIVE:
                vh.iconView = (ImageView) baseView
                        .findViewById(R.id.chat_present_icon);
                vh.timeView = (TextView) baseView
                        .findViewById(R.id.chat_item_from_time);
                vh.nameView = (TextView) baseView
                        .findViewById(R.id.chat_present_name);
                vh.extraView = (TextView) baseView
                        .findViewById(R.id.chat_present_count);
                vh.levelView = (TextView) baseView
                        .findViewById(R.id.chat_present_voice);
                vh.decorView = (TextView) baseView
                        .findViewById(R.id.chat_present_effect);
                break;
            case ViewType.PRESENT_SEND:
            case ViewType.PRESENT_SEND_ALT:
                vh.iconView = (ImageView) baseView
                        .findViewById(R.id.chat_present_icon);
                vh.timeView = (TextView) baseView
                        .findViewById(R.id.chat_item_to_time);
                vh.flagFrame = (FrameLayout) baseView
                        .findViewById(R.id.chat_item_flag_to_frame);
                vh.sendingBar = (ProgressBar) baseView
                        .findViewById(R.id.chat_item_to_sending);
                vh.sendFailedView = (ImageView) baseView
                        .findViewById(R.id.chat_item_to_send_failed);
                vh.nameView = (TextView) baseView
                        .findViewById(R.id.chat_present_name);
                vh.extraView = (TextView) baseView
                        .findViewById(R.id.chat_present_count);
                vh.levelView = (TextView) baseView
                        .findViewById(R.id.chat_present_voice);
                vh.decorView = (TextView) baseView
                        .findViewById(R.id.chat_present_effect);
                break;
            // Send and receive envelope layouts use the same child ids except for the time view,
            // which differs by direction.
            case ViewType.ENVELOPE_RECEIVE:
                vh.timeView = (TextView) baseView
                        .findViewById(R.id.envelope_from_time);
                vh.envelopeMsg = (TextView) baseView
                        .findViewById(R.id.chat_envelope_msg);
                vh.envelopeCash = (TextView) baseView
                        .findViewById(R.id.chat_envelope_cash);
                vh.envelopeStatus = (TextView) baseView
                        .findViewById(R.id.chat_envelope_status);
                vh.envelopeArea = (ViewGroup) baseView.findViewById(R.id.chat_envelope_area);
                vh.envelopeIcon = (ImageView) baseView.findViewById(R.id.chat_envelope_icon);
                break;
            case ViewType.ENVELOPE_SEND:
                vh.timeView = (TextView) baseView
                        .findViewById(R.id.envelope_to_time);
                vh.envelopeMsg = (TextView) baseView
                        .findViewById(R.id.chat_envelope_msg);
                vh.envelopeCash = (TextView) baseView
                        .findViewById(R.id.chat_envelope_cash);
                vh.envelopeStatus = (TextView) baseView
                        .findViewById(R.id.chat_envelope_status);
                vh.envelopeArea = (ViewGroup) baseView.findViewById(R.id.chat_envelope_area);
                vh.envelopeIcon = (ImageView) baseView.findViewById(R.id.chat_envelope_icon);
                break;
            case ViewType.RELATION_REQUEST_RECEIVE:
                // Relation request and chat room invite layouts share chat_item_time but have
                // different content view ids.
                vh.timeView = (TextView) baseView.findViewById(R.id.chat_item_time);
                vh.contentView = (TextView) baseView.findViewById(R.id.relation_request_content);
                vh.relationRefuseButton = (Button) baseView.findViewById(R.id.relation_request_refuse);
                vh.relationConfirmButton = (Button) baseView.findViewById(R.id.relation_request_confirm);
                break;

            case ViewType.CHAT_ROOM_INVITE_RECEIVE:
                vh.timeView = (TextView) baseView.findViewById(R.id.chat_item_time);
                vh.contentView = (TextView) baseView.findViewById(R.id.chat_room_invite_content);
                vh.chatRoomGoArea = (ViewGroup) baseView.findViewById(R.id.chat_room_invite_go);
                vh.chatRoomHeader = (ImageView) baseView.findViewById(R.id.chat_room_header);
                break;
            default:
                break;
        }
    }

    @Override
    protected ViewHolder createHolder() {
        return new ExtraViewHolder();
    }

    @Override
    protected void bindCommon(final JuziMessage message, ViewHolder holder,
                              int position, View v) {
        // Only system, call-apply and contact record conversations set a header here; other
        // conversation types leave the header as the parent bound it.
        switch (conversation.getConversationType()) {
            case JuziConversation.TYPE_SYSTEM:
                // Fixed drawables are set as the background, not loaded through ImageLoader,
                // because these conversations have no peer photo.
                holder.headerView.setBackgroundResource(R.drawable.ic_msg_assistant);
                break;
            case JuziConversation.TYPE_CALL_APPLY:
                holder.headerView.setBackgroundResource(R.drawable.ic_msg_call_apply);
                break;
            case JuziConversation.TYPE_CONTACT_RECORD:

                // Any exception while loading headers, for example from userBasic when the
                // constructor could not read the user, is printed and swallowed so that the row
                // still renders.
                try {
                    switch (message.getDirection()) {
                        case JuziMessage.MSG_RECEIVE:
                            // A banned peer gets a fixed placeholder image instead of its own
                            // photo.
                            if (conversation.getBasic() != null && conversation.getBasic().isBanned()) {
                                holder.headerView.setImageResource(R.drawable.ic_online_title_user);
                            } else {
                                ImageLoader.getInstance().displayImage(conversation.getHeaderThumbAuto(),
                                        holder.headerView, peerAvatarOptions);
                            }

                            // The frame decoration loads only after setOtherAvatarFrame has
                            // supplied a non-empty value; setting it also refreshes the whole
                            // list.
                            if (!TextUtils.isEmpty(otherAvatarFrame)) {
                                ToastUtil.loadHeaderWear(otherAvatarFrame, holder.headerWearView);
                            }
                            break;
                        case JuziMessage.MSG_SEND:
                            ImageLoader.getInstance().displayImage(userBasic.getHeaderThumb(),
                                    holder.headerView, avatarOptions);

                            if (!TextUtils.isEmpty(selfAvatarFrame)) {
                                ToastUtil.loadHeaderWear(selfAvatarFrame, holder.headerWearView);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void bindCustomMessage(JuziMessage message, ViewHolder holder, int position, View convertView) {

    }

    @Override
    protected void bindExtraContent(JuziMessage message, ViewHolder holder,
                                    int position, View convertView) {
        ExtraViewHolder vh = (ExtraViewHolder) holder;
        // The cases here must match the message types mapped in getCustomViewType, otherwise a row
        // is bound against a layout whose views were never looked up.
        switch (message.getMessageType()) {
            case 2:
                bindEnvelope(message, vh, position, convertView);
                break;
            case 7:
                bindVoiceMessage(message, vh, position, convertView);
                break;
            case 8:
                bindGifFace(message, vh, position, convertView);
                break;
            case 10:
                bindRelationRequest(message, vh, position, convertView);
                break;
            case 11:
                bindChatRoomInvite(message, vh, position, convertView);
                break;
            default:
                bindUnsupportedMessage(message, vh, position, convertView);
                break;
        }
    }

    private void bindVoiceMessage(final JuziMessage message,
                                  final ViewHolder holder, final int position, View convertView) {
        // When the present is not available yet, loadPresent is started and the row is left with
        // whatever a recycled view showed; it is filled on a later bind once the present can be
        // read.
        PresentModel presentModel = getPresent(message);
        if (presentModel == null) {
            loadPresent(message.getMessageId());
            return;
        }
        ImageLoader
                .getInstance()
                .displayImage(presentModel.getPresentThumb(), holder.iconView,
                        imageOptions);
        holder.nameView.setText(presentModel.getPresentName());
        holder.extraView.setText(presentModel.getCountDisplay());

        boolean isSend = message.getDirection() == JuziMessage.MSG_SEND;
        // An extra value takes priority over the plain effect text; the decoration line is hidden
        // only when both are empty, so a recycled row never keeps old text.
        if (!TextUtils.isEmpty(presentModel.getExtra())) {
            holder.decorView.setVisibility(View.VISIBLE);
            holder.decorView.setText(presentModel.getDecorationEffectDisplay(
                    isSend, rareColor, superRareColor));
        } else if (!TextUtils.isEmpty(presentModel.getEffect())) {
            holder.decorView.setVisibility(View.VISIBLE);
            holder.decorView.setText(presentModel.getEffect());
        } else {
            holder.decorView.setVisibility(View.GONE);
        }

        // A voice value of zero or below hides the level line; for example, a value of 0 leaves it
        // GONE.
        if (presentModel.getVoiceValue() <= 0) {
            holder.levelView.setVisibility(View.GONE);
        } else {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(presentModel.getVoiceDisplay(isSend));
        }

        // Only send layouts hold the sending bar and failure views, so the status update is
        // limited to sent messages.
        if (isSend) {
            updateSendStatus(message, holder, position);
        }
    }

    private void bindGifFace(final JuziMessage message, final ViewHolder holder,
                             final int position, View convertView) {
        // A missing decoration triggers fetchDecoration with the message and user ids, and binding
        // stops until a later refresh.
        DecorationModel decoration = getDecoration(message);
        if (decoration == null) {
            fetchDecoration(message.getMessageId(), message.getUserId());
            return;
        }

        ImageLoader.getInstance().displayImage(decoration.getDecorationThumb(),
                holder.iconView, imageOptions);
        holder.nameView.setText(decoration.getDecorationName());
        holder.extraView.setText(decoration.getCountDisplay());

        boolean isSend = message.getDirection() == JuziMessage.MSG_SEND;
        // The usage tip is shown only for received decorations; sent ones always hide this line.
        if (!isSend && !TextUtils.isEmpty(decoration.getUsageTip())) {
            holder.decorView.setVisibility(View.VISIBLE);
            holder.decorView.setText(decoration.getUsageTip());
        } else {
            holder.decorView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(decoration.getExpirationTimeDescription())) {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(decoration.getExpirationTimeDescription());
        } else {
            holder.levelView.setVisibility(View.GONE);
        }

        if (isSend) {
            updateSendStatus(message, holder, position);
        }
    }

    /**
     * 绑定群聊邀请消息内容体
     */
    private void bindChatRoomInvite(final JuziMessage message, final ExtraViewHolder holder, final int position, View convertView) {
        // Both invite-only views start hidden on every bind, so a recycled row never shows another
        // message's room until the invite is found below.
        holder.chatRoomGoArea.setVisibility(View.GONE);
        holder.chatRoomHeader.setVisibility(View.GONE);
        // The message's unsupported text, or a generic unknown-message string, stays as the
        // content whenever the steps below return early.
        if (!TextUtils.isEmpty(message.getUnsupported())) {
            holder.contentView.setText(message.getUnsupported());
        } else {
            holder.contentView.setText(context
                    .getString(R.string.chatUnknowMsg));
        }

        if (message.getDirection() != JuziMessage.MSG_RECEIVE) {
            AppManager.log('w', tag, "un support send relation request type");
            return;
        }

        ChatRoomInvite inviteInfo = getChatRoomInvite(message.getMessageId());
        if (inviteInfo == null) {
            // When no invite is stored for this message id, the message is passed to resendMessage
            // and the row keeps its fallback text.
            resendMessage(message);
            return;
        }

        // The room avatar is drawn from the room name and the message's session id instead of
        // being loaded from the network.
        holder.chatRoomHeader.setImageBitmap(AvatarGenerator.createInitialAvatar(context, inviteInfo.getChatRoomName(), message.getSessionId()));
        holder.contentView.setText(inviteInfo.getContent());
        holder.chatRoomGoArea.setVisibility(View.VISIBLE);
        holder.chatRoomHeader.setVisibility(View.VISIBLE);
    }

    private void bindRelationRequest(final JuziMessage message,
                                     final ExtraViewHolder holder, final int position, View convertView) {
        // Buttons start hidden on every bind so a recycled row only shows them when this request
        // supports a relation.
        holder.relationRefuseButton.setVisibility(View.GONE);
        holder.relationConfirmButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message.getUnsupported())) {
            holder.contentView.setText(message.getUnsupported());
        } else {
            holder.contentView.setText(context
                    .getString(R.string.chatUnknowMsg));
        }

        if (message.getDirection() != JuziMessage.MSG_RECEIVE) {
            AppManager.log('w', tag, "un support send relation request type");
            return;
        }

        UserRelationRequest relationRequest = getRelationRequest(message.getMessageId());
        if (relationRequest == null) {
            // A missing request record is handled like a missing invite: resendMessage is called
            // and the fallback text stays.
            resendMessage(message);
            return;
        }

        if (relationRequest.isSupportRelation()) {
            holder.relationRefuseButton.setVisibility(View.VISIBLE);
            holder.relationConfirmButton.setVisibility(View.VISIBLE);
            // Both buttons stay visible but are enabled only while the status is IN_REQUEST; an
            // answered request shows them disabled.
            holder.relationRefuseButton.setEnabled(relationRequest.getStatus() == UserRelationRequest.IN_REQUEST);
            holder.relationConfirmButton.setEnabled(relationRequest.getStatus() == UserRelationRequest.IN_REQUEST);
            holder.contentView.setText(UserRelationRequest.getContent(context, relationRequest
                    .getRelationType(), false));
        }
    }

    @Override
    protected void bindTextMessage(JuziMessage message, ViewHolder holder, int position, View convertView) {
        // The parent binds the text first; the call-record styling below then overrides its
        // colour, text and icon.
        super.bindTextMessage(message, holder, position, convertView);
        updateCallRecordText(message, holder);
    }

    private void updateCallRecordText(JuziMessage message, ViewHolder holder) {
        boolean isFrom = message.getDirection() == JuziMessage.MSG_RECEIVE;
        int subType = message.getSubType();
        ImageView iconView = holder.iconView;
        int iconResId = JuziMessage.getCallRecordDrawable(subType, isFrom);

        // 修改文字颜色
        if (isFrom) {
            // On received rows, sub types 1 and 4 are drawn in redColor and every other sub type
            // in receiveTextColor; for example, a received sub type 4 turns red. Sent rows keep
            // the parent's colour.
            if (subType != 1
                    && subType != 4) {
                holder.contentView.setTextColor(receiveTextColor);
            } else {
                holder.contentView.setTextColor(redColor);
            }
        }

        // 修改文字提示
        String customText = JuziMessage.getCallRecordTextBySubType(subType);
        // The parent's text is replaced only when the sub type has its own text.
        if (!TextUtils.isEmpty(customText)) {
            holder.contentView.setText(customText);
        }
        // 加载来电显示图标
        if (iconResId > 0) {
            setIconDrawable(getCachedDrawable(iconResId), iconView);
        } else {
            setIconDrawable((Drawable) null, iconView);
        }
    }

    private void setIconDrawable(Drawable bgDrawable, ImageView iconView) {
        // A null drawable hides the icon view, so text rows without a call-record icon take no
        // space for it.
        if (bgDrawable == null) {
            iconView.setVisibility(View.GONE);
            return;
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
        // The drawable is set as the background of the view, not its image.
        iconView.setBackgroundDrawable(bgDrawable);
    }

    // 绑定红包的信息
    private void bindEnvelope(JuziMessage message,
                              final ExtraViewHolder holder, final int position,
                              View convertView) {
        HongbaoRes hongbaoModel = getHongbao(message);
        // When no envelope record can be found, the row is left exactly as the recycled view was.
        if (hongbaoModel != null) {
            Resources resources = context.getResources();
            // The icon is reset to the normal envelope first because a recycled row may still show
            // the out-of-date icon.
            holder.envelopeIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_envelope));
            // 发出的红包，显示内容为:红包金额+祝福语+状态
            if (message.getDirection() == JuziMessage.MSG_SEND) {
                holder.envelopeMsg.setText(hongbaoModel.getContent());
                holder.envelopeCash.setText(hongbaoModel.getAmountDisplay() + "");
                RecordState statusEnum = hongbaoModel.getStatusEnum();
                switch (statusEnum) {
                    case OVERDATE:
                        holder.envelopeIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_envelope_outdate));
                        holder.envelopeStatus.setText(resources.getString(R.string.chatEnvelopeOutDateSend));
                        break;
                    case RECEIVED:
                        holder.envelopeStatus.setText(resources.getString(R.string.chatEnvelopeReceivedSend));
                        break;
                    case SENT:
                        holder.envelopeStatus.setText(resources.getString(R.string.chatEnvelopeUnReceiveSend));
                        break;
                }
            }
            // 收到的红包
            else {
                RecordState statusEnum = hongbaoModel.getStatusEnum();
                switch (statusEnum) {
                    case OVERDATE:
                        // Each received-state branch resets single-line mode and visibility
                        // itself, since a recycled row may carry settings from another state.
                        holder.envelopeCash.setSingleLine(false);
                        holder.envelopeIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_envelope_outdate));
                        holder.envelopeStatus.setVisibility(View.GONE);
                        holder.envelopeMsg.setVisibility(View.GONE);
                        holder.envelopeCash.setText(resources.getString(R.string.chatEnvelopeOutDate));
                        break;
                    case RECEIVED:
                        holder.envelopeCash.setSingleLine(true);
                        holder.envelopeStatus.setVisibility(View.VISIBLE);
                        holder.envelopeMsg.setVisibility(View.VISIBLE);
                        holder.envelopeMsg.setText(hongbaoModel.getAmountDisplay() + "");
                        holder.envelopeCash.setText(hongbaoModel.getContent());
                        holder.envelopeStatus.setText(resources.getString(R.string.chatEnvelopeReceived));
                        break;
                    case SENT:
                        holder.envelopeCash.setSingleLine(false);
                        holder.envelopeStatus.setVisibility(View.GONE);
                        holder.envelopeMsg.setVisibility(View.GONE);
                        holder.envelopeCash.setText(resources.getString(R.string.chatEnvelopeClickToShow));
                        break;
                    default:
                        holder.envelopeCash.setSingleLine(true);
                        holder.envelopeStatus.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private HongbaoRes getHongbao(JuziMessage message) {
        // The message's own extra takes priority and overwrites the cached copy; without it, the
        // cache is read, then HongbaoRes.querySyncInBack, and only a non-null result from that
        // lookup is cached.
        HongbaoRes hongbaoModel = (HongbaoRes) message.getExtra();
        if (hongbaoModel == null) {
            hongbaoModel = hongbaoCache.get(message.getMessageId());
            if (hongbaoModel == null) {
                hongbaoModel = HongbaoRes.querySyncInBack(message
                        .getMessageId());
                if (hongbaoModel != null) {
                    hongbaoCache.put(message.getMessageId(), hongbaoModel);
                }
            }
        } else {
            hongbaoCache.put(message.getMessageId(), hongbaoModel);
        }
        return hongbaoModel;
    }

    public void removeHongbaoCache(String messageId) {
        // Dropping one entry makes the next getHongbao for that id read the message extra or
        // stored record again.
        if (hongbaoCache != null && hongbaoCache.containsKey(messageId)) {
            hongbaoCache.remove(messageId);
        }
    }

    /**
     * Extra view holder
     */
    @SuppressWarnings({"unused"})
    class ExtraViewHolder extends ViewHolder {
        ImageView envelopeIcon;
        TextView envelopeMsg;
        TextView envelopeCash;
        TextView envelopeStatus;
        ViewGroup envelopeArea;

        Button relationRefuseButton, relationConfirmButton;

        ViewGroup chatRoomGoArea;
        ImageView chatRoomHeader;

        // Each view exists only in some layouts, so the null checks register the holder as click
        // listener only for views that the bind step found.
        @Override
        protected void initCustomViews() {
            if (envelopeArea != null) {
                envelopeArea.setOnClickListener(this);
            }

            if (relationRefuseButton != null) {
                relationRefuseButton.setOnClickListener(this);
            }
            if (relationConfirmButton != null) {
                relationConfirmButton.setOnClickListener(this);
            }

            if (chatRoomGoArea != null) {
                chatRoomGoArea.setOnClickListener(this);
            }

        }

        @Override
        protected UserBasic getSenderInfo() {
            // Rows of this adapter take their sender from the conversation's basic info.
            return conversation.getBasic();
        }

        @Override
        protected void onCustomClick(View view) {
            // Envelope clicks pass the envelope with code 2 for sent and 3 for received envelopes;
            // refuse uses 7, confirm 8 and the chat room area 9.
            if (view == envelopeArea) {
                HongbaoRes hongbaoModel = getHongbao(message);
                if (message.getDirection() == JuziMessage.MSG_SEND) {
                    chatListener.onItemClickEntity(view, 2, hongbaoModel);
                } else {
                    chatListener.onItemClickEntity(view, 3, hongbaoModel);
                }
            } else if (view == relationRefuseButton) {
                // Both relation buttons are disabled before the listener runs, so one request
                // cannot be answered twice by repeated taps.
                view.setEnabled(false);
                if (relationConfirmButton != null) {
                    relationConfirmButton.setEnabled(false);
                }
                // The entity is read from relationRequestCache, which getRelationRequest fills
                // while the row is bound.
                chatListener.onItemClickEntity(view, 7,
                        (BaseEntity) relationRequestCache
                                .get(message.getMessageId()));
            } else {
                if (view == relationConfirmButton) {
                    view.setEnabled(false);
                    if (relationRefuseButton != null) {
                        relationRefuseButton.setEnabled(false);
                    }
                    chatListener.onItemClickEntity(view, 8,
                            (BaseEntity) relationRequestCache
                                    .get(message.getMessageId()));
                }

                if (view == chatRoomGoArea) {
                    chatListener.onItemClickEntity(view, 9, (BaseEntity) chatRoomInviteCache.get(message.getMessageId()));
                }
            }
        }
    }

    private UserRelationRequest getRelationRequest(String messageId) {
        // Cache first, then UserRelationRequest.getByMsgId; only a non-null result is cached, so a
        // missing record is looked up again on each bind.
        UserRelationRequest model = relationRequestCache.get(messageId);
        if (model == null) {
            model = UserRelationRequest.getByMsgId(messageId, true);
            if (model != null) {
                relationRequestCache.put(messageId, model);
            }
        }
        return model;
    }

    private ChatRoomInvite getChatRoomInvite(String messageId) {
        // Same lookup order as getRelationRequest, backed by chatRoomInviteCache, which only
        // clearCaches empties.
        ChatRoomInvite model = chatRoomInviteCache.get(messageId);
        if (model == null) {
            model = ChatRoomInvite.getByMsgId(messageId, true);
            if (model != null) {
                chatRoomInviteCache.put(messageId, model);
            }
        }
        return model;
    }


    private Drawable getCachedDrawable(Integer resourceId) {
        // One Drawable is kept per resource id, so rows that share a call-record icon reuse one
        // instance instead of loading it again.
        Drawable drawable = drawableCache.get(resourceId);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(
                    resourceId);
            if (drawable != null) {
                drawableCache.put(resourceId, drawable);
            }
        }
        return drawable;
    }

    public void removeRelationRequestCache(String messageId) {
        // Clearing one id lets the next bind read the request again, for example after its status
        // has changed.
        if (relationRequestCache != null
                && relationRequestCache.containsKey(messageId)) {
            relationRequestCache.remove(messageId);
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the relation request and envelope maps before redrawing so that changed statuses
        // are read again; drawables and invites stay cached.
        relationRequestCache.clear();
        hongbaoCache.clear();
        super.notifyDataSetChanged();
    }

    private String selfAvatarFrame;

    public void setSelfAvatarFrame(String selfAvatarFrame) {
        this.selfAvatarFrame = selfAvatarFrame;
        // The full redraw is what makes the new frame appear on rows that are already shown.
        notifyDataSetChanged();
    }

    private String otherAvatarFrame;

    public void setOtherAvatarFrame(String otherAvatarFrame) {
        this.otherAvatarFrame = otherAvatarFrame;
        notifyDataSetChanged();
    }
}
