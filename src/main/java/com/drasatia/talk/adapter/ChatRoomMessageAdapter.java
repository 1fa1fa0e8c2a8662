/*
 * Displays chat-room messages in a list by extending a shared chat adapter. Message types 2, 7 and
 * 8 map to extra send and receive view types, which get their own layouts, and their child views
 * are kept in a ChatRoomViewHolder and filled on each bind. Room data for each user (name, VIP
 * flag, voice level, headwear) is read from userResCache. On a miss, fetchUserRes sends a request
 * whose ChatRoomUserCallback stores the result through cacheUserRes and asks for a delayed
 * refresh, so the row is bound again with a hit. Red-envelope models are cached by message id, and
 * clearCaches empties both caches.
 */
package com.drasatia.talk.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室信息显示通用Adapter
 */
public class ChatRoomMessageAdapter extends ChatAdapter {

    /**
     * Red-envelope models keyed by message id. getHongbaoModel fills it, removeHongbaoCache drops
     * single entries and clearCaches empties it.
     */
    private Map<String, ChatRoomHongbaoModel> hongbaoCache = new HashMap<String, ChatRoomHongbaoModel>();
    /**
     * Room user data keyed by the id from getUserIdOf: the sender for received messages and the
     * logged-in uid for sent ones. Only cacheUserRes adds entries, from network results.
     */
    private Map<Long, ChatRoomUserRes> userResCache = new HashMap<Long, ChatRoomUserRes>();

    /**
     * Extra view types numbered 12 to 17. List adapters need every type id below getViewTypeCount,
     * which returns 18, so a new type here needs that count raised.
     */
    private interface ViewTypes {
        int presentSendType = 12;
        int presentReceiveType = 13;
        int presentSendAltType = 14;
        int presentReceiveAltType = 15;
        int envelopeSendType = 16;
        int envelopeReceiveType = 17;
    }

    /**
     * emojiOptions gets the female head options and picOptions the male ones. bindCommon picks
     * picOptions for male received users and emojiOptions for all others.
     */
    public ChatRoomMessageAdapter(List<JuziMessage> messages, JuziConversation conversation, BaseActivity activity, ItemClickListener chatListener) {
        super(messages, conversation, activity, chatListener);
        this.emojiOptions = ImageOptionsFactory.getFemaleHeadOptions();
        this.picOptions = ImageOptionsFactory.getMaleHeadOptions();
    }

    @Override
    public void clearCaches() {
        // Clearing both local caches makes the next bind of each row miss, so room user data is
        // fetched again and envelope models are looked up again.
        super.clearCaches();
        // 清理缓存中的信息
        hongbaoCache.clear();
        userResCache.clear();
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    protected int getCustomViewType(JuziMessage message) {
        // Only types 2, 7 and 8 get their own view types, split by direction. For example, a
        // received type 7 message gives 15 (presentReceiveAltType) and a sent one gives 14. All
        // other types use getDirectionType.
        switch (message.getMessageType()) {
            case 2:
                return message.getDirection() == JuziMessage.MSG_RECEIVE ? ViewTypes.envelopeReceiveType : ViewTypes.envelopeSendType;
            case 7:
                return message.getDirection() == JuziMessage.MSG_RECEIVE ? ViewTypes.presentReceiveAltType : ViewTypes.presentSendAltType;
            case 8:
                return message.getDirection() == JuziMessage.MSG_RECEIVE ? ViewTypes.presentReceiveType : ViewTypes.presentSendType;
            default:
                return getDirectionType(message);
        }
    }

    @Override
    public int getViewTypeCount() {
        // 18 is the highest custom id, 17, plus one.
        return 18;
    }

    @Override
    protected View createCustomView(int itemType) {
        // Types 7 and 8 share one present layout per direction, while each envelope direction has
        // its own layout. Any other id goes to createUnknownView.
        switch (itemType) {
            case ViewTypes.presentSendType:
            case ViewTypes.presentSendAltType:
                return this.inflater.inflate(R.layout.chat_present_item_send, null);
            case ViewTypes.presentReceiveType:
            case ViewTypes.presentReceiveAltType:
                return this.inflater.inflate(R.layout.chat_present_item_receive, null);
            case ViewTypes.envelopeSendType:
                return this.inflater.inflate(R.layout.chat_envelope_item_send, null);
            case ViewTypes.envelopeReceiveType:
                return this.inflater.inflate(R.layout.chat_envelope_item_receive, null);
        }
        return createUnknownView(itemType);
    }

    @Override
    protected void bindHolder(ViewHolder itemHolder, View v, int itemType) {
        // The cast holds because createHolder only ever returns a ChatRoomViewHolder.
        ChatRoomViewHolder holder = (ChatRoomViewHolder) itemHolder;
        // 补充部分用户信息
        holder.userInfoLayout = (ViewGroup) v.findViewById(R.id.chat_room_user_info);
        // The user info block is made visible on every row that reaches here, so the nickname,
        // voice level and profession views set later are on screen.
        holder.userInfoLayout.setVisibility(View.VISIBLE);
        holder.nickNameView = (TextView) v.findViewById(R.id.chat_room_user_nick_name);
        holder.voiceLevelView = (ImageView) v.findViewById(R.id.chat_room_user_voice_lvl);
        holder.professionView = (ImageView) v.findViewById(R.id.chat_room_user_profession);
    }

    @Override
    protected void bindCustomViews(ViewHolder itemHolder, View convertView, int itemType) {
        ChatRoomViewHolder holder = (ChatRoomViewHolder) itemHolder;
        // The present send and receive branches look up the same ids except for the time view.
        // Only the send branch also looks up the flag frame, sending bar and failed icon that
        // belong to outgoing status.
        switch (itemType) {
            case ViewTypes.presentSendAltType:
            case ViewTypes.presentSendType:
                holder.iconView = (ImageView) convertView.findViewById(R.id.chat_present_icon);
                holder.timeView = (TextView) convertView.findViewById(R.id.chat_item_to_time);
                holder.flagFrame = (FrameLayout) convertView.findViewById(R.id.chat_item_flag_to_frame);
                holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.chat_item_to_sending);
                holder.sendFailedView = (ImageView) convertView.findViewById(R.id.chat_item_to_send_failed);

                holder.nameView = (TextView) convertView.findViewById(R.id.chat_present_name);
                holder.extraView = (TextView) convertView.findViewById(R.id.chat_present_count);
                holder.levelView = (TextView) convertView.findViewById(R.id.chat_present_voice);
                holder.decorView = (TextView) convertView.findViewById(R.id.chat_present_effect);
                holder.toUserView = (TextView) convertView.findViewById(R.id.chat_present_to_username);
                // Present rows show a recipient line, so toUserView is made visible for both
                // directions.
                holder.toUserView.setVisibility(View.VISIBLE);
                break;
            case ViewTypes.presentReceiveAltType:
            case ViewTypes.presentReceiveType:
                holder.iconView = (ImageView) convertView.findViewById(R.id.chat_present_icon);
                holder.timeView = (TextView) convertView.findViewById(R.id.chat_item_from_time);

                holder.nameView = (TextView) convertView.findViewById(R.id.chat_present_name);
                holder.extraView = (TextView) convertView.findViewById(R.id.chat_present_count);
                holder.levelView = (TextView) convertView.findViewById(R.id.chat_present_voice);
                holder.decorView = (TextView) convertView.findViewById(R.id.chat_present_effect);
                holder.toUserView = (TextView) convertView.findViewById(R.id.chat_present_to_username);
                holder.toUserView.setVisibility(View.VISIBLE);
                break;
            // The two envelope branches differ only in which time view id they read.
            case ViewTypes.envelopeSendType:
                holder.timeView = (TextView) convertView.findViewById(R.id.envelope_to_time);
                holder.envelopeMsgView = (TextView) convertView.findViewById(R.id.chat_envelope_msg);
                holder.envelopeCashView = (TextView) convertView.findViewById(R.id.chat_envelope_cash);
                holder.envelopeStatusView = (TextView) convertView.findViewById(R.id.chat_envelope_status);
                // 发红包项
                holder.envelopeArea = (ViewGroup) convertView.findViewById(R.id.chat_envelope_area);
                holder.envelopeIcon = (ImageView) convertView.findViewById(R.id.chat_envelope_icon);
                holder.envelopeTypeView = (TextView) convertView.findViewById(R.id.chat_envelope_type);
                break;
            case ViewTypes.envelopeReceiveType:
                holder.timeView = (TextView) convertView.findViewById(R.id.envelope_from_time);
                holder.envelopeMsgView = (TextView) convertView.findViewById(R.id.chat_envelope_msg);
                holder.envelopeCashView = (TextView) convertView.findViewById(R.id.chat_envelope_cash);
                holder.envelopeStatusView = (TextView) convertView.findViewById(R.id.chat_envelope_status);
                holder.envelopeArea = (ViewGroup) convertView.findViewById(R.id.chat_envelope_area);
                holder.envelopeIcon = (ImageView) convertView.findViewById(R.id.chat_envelope_icon);
                holder.envelopeTypeView = (TextView) convertView.findViewById(R.id.chat_envelope_type);
                break;
        }
    }

    @Override
    protected ViewHolder createHolder() {
        // Each holder is a ChatRoomViewHolder, and the casts in every bind method rely on that.
        return new ChatRoomViewHolder();
    }

    @Override
    protected void bindCommon(JuziMessage message, ViewHolder itemHolder, int itemType, View convertView) {
        ChatRoomViewHolder holder = (ChatRoomViewHolder) itemHolder;
        // Sent rows show the logged-in user's avatar from userBasic. Received rows use the
        // message's own UserBasic.
        switch (message.getDirection()) {
            case JuziMessage.MSG_SEND:
                ImageLoader.getInstance().displayImage(userBasic.getHeaderThumb(), holder.headerView, avatarOptions);
                break;
            case JuziMessage.MSG_RECEIVE:
                UserBasic chatter = message.getBasic();
                // Nickname and avatar are only set when the chatter is complete. Otherwise
                // loadUserInfo is called and these views are left as they were in this pass.
                if (chatter != null && chatter.isComplete()) {
                    holder.nickNameView.setText(chatter.getDisplayName());
                    if (!chatter.isBanned()) {
                        // Gender picks the options: a male user gets picOptions, and any other
                        // value gets emojiOptions. A banned user gets a fixed icon instead of a
                        // loaded image.
                        DisplayImageOptions displayOptions = chatter.getGender() == UserBasic.GENDER_MALE ? picOptions : emojiOptions;
                        ImageLoader.getInstance().displayImage(chatter.getHeaderThumb(), holder.headerView, displayOptions);
                    } else {
                        holder.headerView.setImageResource(R.drawable.ic_online_title_user);
                    }
                } else {
                    // 加载用户头像
                    loadUserInfo(message);
                }
                break;
        }
    }

    @Override
    protected void bindCustomMessage(JuziMessage message, ViewHolder itemHolder, int itemType, View convertView) {
        ChatRoomViewHolder holder = (ChatRoomViewHolder) itemHolder;
        // On a cache miss no room styling is applied in this pass. fetchUserRes requests the data,
        // and its callback caches the result and refreshes the list, so this method runs again and
        // finds the entry.
        ChatRoomUserRes userRes = getUserRes(message);
        if (userRes == null) {
            fetchUserRes(message);
            return;
        }
        // 聊天室用户信息
        switch (message.getDirection()) {
            case JuziMessage.MSG_SEND:
                holder.nickNameView.setText(userRes.getUserName());
            case JuziMessage.MSG_RECEIVE:
                int vipColor = context.getResources().getColor(R.color.textColorVip);
                int normalColor = context.getResources().getColor(R.color.textColorNormal);


                holder.nickNameView.setTextColor(userRes.isVip() ? vipColor : normalColor);

                // 等级不满7级则不显示音量等级
                int voiceLevel = userRes.getVoiceValueLevel();
                // For example, level 6 hides the icon and level 7 shows the level 7 icon.
                if (voiceLevel >= 7) {
                    holder.voiceLevelView.setImageResource(ToastUtil.getVoiceLevelIcon(voiceLevel, true));
                    holder.voiceLevelView.setVisibility(View.VISIBLE);
                } else {
                    holder.voiceLevelView.setVisibility(View.GONE);
                }
                // 尊贵称号

                String headwearRes = userRes.getHeadwearImage();
                // An empty headwear clears the bitmap, so a recycled row does not keep the
                // previous user's headwear.
                if (TextUtils.isEmpty(headwearRes)) {
                    holder.headerWearView.setImageBitmap(null);
                } else {
                    ToastUtil.displayHeadwear(headwearRes, holder.headerWearView);
                }
                // 主播标记
                if (userRes.getUserId() == ((ChatRoomActivity) activity).getOwnerUserId()) {
                    holder.professionView.setVisibility(View.VISIBLE);
                    holder.professionView.setImageResource(R.drawable.icon_im_lord);
                } else {
                    holder.professionView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void bindExtraContent(JuziMessage userMessage, ViewHolder itemHolder, int itemType, View convertView) {
        ChatRoomViewHolder holder = (ChatRoomViewHolder) itemHolder;
        // Dispatch follows the same type numbers as getCustomViewType: 2 is an envelope, 7 a voice
        // present and 8 a gif face. Every other type goes to bindUnsupportedMessage.
        switch (userMessage.getMessageType()) {
            case 2:
                bindEnvelopeMessage(userMessage, holder, itemType, convertView);
                break;
            case 7:
                bindVoiceMessage(userMessage, holder, itemType, convertView);
                break;
            case 8:
                bindGifFace(userMessage, holder, itemType, convertView);
                break;
            default:
                bindUnsupportedMessage(userMessage, holder, itemType, convertView);
                break;
        }
    }

    /**
     * 绑定语音礼物消息
     */
    private void bindVoiceMessage(final JuziMessage message, final ViewHolder holder, int itemType, final View convertView) {
        ChatRoomViewHolder customHolder = (ChatRoomViewHolder) holder;
        PresentModel present = getPresent(message);
        // Without a present model nothing is bound, and loadPresent is asked for it by message id.
        if (present == null) {
            loadPresent(message.getMessageId());
        } else {
            UserBasic toUser = UserBasic.get(present.getToUserId());
            // An incomplete recipient is fetched over HTTP, and nothing is bound in this pass. A
            // success calls sendRefreshDelayed(500) so the row is bound again with the full name.
            // An error is ignored, so the row waits for some other refresh.
            if (!toUser.isComplete()) {
                UserBasic.getUserBasicByHttp(toUser.getUserId(), new BaseEntity.Callback<UserBasic>() {
                    @Override
                    public void onResult(UserBasic data) {
                        sendRefreshDelayed(500);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(present.getPresentThumb(), holder.iconView, imageOptions);// 加载礼物图片

                holder.nameView.setText(present.getPresentName());// 设置名字

                holder.extraView.setText(present.getCountDisplay());// 设置数量

                customHolder.toUserView.setText(String.format(context.getString(R.string.chatRoomPresentContentTxt), toUser.getDisplayName()));// 目标用户

                boolean isSend = message.getDirection() == JuziMessage.MSG_SEND;
                // 如果聊天室礼物附加了额外信息（礼物为特效礼物），则展示相应的特效信息
                if (!TextUtils.isEmpty(present.getExtra())) {
                    holder.decorView.setVisibility(View.VISIBLE);
                    holder.decorView.setText(present.getDecorationEffectDisplay(isSend, ChatRoomMessageAdapter.this.rareColor, ChatRoomMessageAdapter.this.superRareColor));
                } else {
                    // 兼容原来的礼物展示，无特效则隐藏
                    if (!TextUtils.isEmpty(present.getEffect())) {
                        holder.decorView.setVisibility(View.VISIBLE);
                        holder.decorView.setText(present.getEffect());
                    } else {
                        holder.decorView.setVisibility(View.GONE);
                    }
                }
                // A voice value of zero or less hides the level line. Positive values show text
                // that depends on direction.
                if (present.getVoiceValue() <= 0) {
                    holder.levelView.setVisibility(View.GONE);
                } else {
                    holder.levelView.setVisibility(View.VISIBLE);
                    holder.levelView.setText(present.getVoiceDisplay(isSend));// 音量等级文字显示
                }

                // Only sent rows update their send status, because only the send branch of
                // bindCustomViews looks up the status views.
                if (isSend) {
                    updateSendStatus(message, holder, itemType);
                }
            }
        }
    }

    /**
     * 绑定高级表情消息
     */
    private void bindGifFace(final JuziMessage message, final ViewHolder holder, int itemType, View convertView) {
        ChatRoomViewHolder customHolder = (ChatRoomViewHolder) holder;
        DecorationModel decor = getDecoration(message);
        // Without a decoration model nothing is bound, and the decoration is fetched by message id.
        if (decor == null) {
            fetchDecoration(message.getMessageId(), message.getUserId());
        } else {
            // The recipient comes from the decoration's toUserId. An incomplete user gets the same
            // fetch-then-refresh handling as presents.
            UserBasic chatter = UserBasic.get(decor.getToUserId());
            if (!chatter.isComplete()) {
                UserBasic.getUserBasicByHttp(chatter.getUserId(), new BaseEntity.Callback<UserBasic>() {
                    @Override
                    public void onResult(UserBasic data) {
                        sendRefreshDelayed(500);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(decor.getDecorationThumb(), holder.iconView, imageOptions);
                holder.nameView.setText(decor.getDecorationName());
                holder.extraView.setText(decor.getCountDisplay());
                customHolder.toUserView.setText(String.format(context.getString(R.string.chatRoomPresentContentTxt), chatter.getDisplayName()));

                boolean isSend = message.getDirection() == JuziMessage.MSG_SEND;
                // 高级表情礼物字段
                if (!isSend && !TextUtils.isEmpty(decor.getUsageTip())) {
                    holder.decorView.setVisibility(View.VISIBLE);
                    holder.decorView.setText(decor.getUsageTip());
                } else {
                    holder.decorView.setVisibility(View.GONE);
                }
                // 展示剩余时间
                if (!TextUtils.isEmpty(decor.getExpirationTimeDescription())) {
                    holder.levelView.setVisibility(View.VISIBLE);
                    holder.levelView.setText(decor.getExpirationTimeDescription());
                } else {
                    holder.levelView.setVisibility(View.GONE);
                }
                if (isSend) {
                    updateSendStatus(message, holder, itemType);
                }
            }
        }
    }

    /**
     * 绑定群红包消息
     */
    private void bindEnvelopeMessage(JuziMessage message, ChatRoomViewHolder holder, int itemType, View convertView) {
        ChatRoomHongbaoModel hongbaoModel = getHongbaoModel(message);
        // 隐藏此类布局
        holder.envelopeCashView.setVisibility(View.GONE);
        // 默认为群红包样式
        holder.envelopeTypeView.setText("群红包");
        if (hongbaoModel != null) {
            // The sender id is parsed from the message's from field, so a from value that is not
            // numeric throws NumberFormatException here. Only a complete sender gets its name
            // written into envelopeMsgView.
            UserBasic sender = UserBasic.get(Long.valueOf(message.getFrom()).longValue());
            if (!sender.isComplete()) {
                UserBasic.getUserBasicByHttp(sender.getUserId(), new BaseEntity.Callback<UserBasic>() {
                    @Override
                    public void onResult(UserBasic data) {
                        sendRefreshDelayed(500);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            } else {
                holder.envelopeMsgView.setText(String.format(context.getString(R.string.chatRoomEnvelopeMsg), sender.getDisplayName()));// 显示发消息的名字
            }
        }
    }

    /**
     * Lookup order is the message's extra, then hongbaoCache, then querySyncInBack by message id.
     * A model found on the message overwrites the cache entry. A null query result is not cached,
     * so the next bind queries again. The cast requires any extra on a type 2 message to be a
     * ChatRoomHongbaoModel.
     */
    private ChatRoomHongbaoModel getHongbaoModel(JuziMessage message) {
        ChatRoomHongbaoModel extra = (ChatRoomHongbaoModel) message.getExtra();
        if (extra == null) {
            extra = hongbaoCache.get(message.getMessageId());
            if (extra == null) {
                extra = ChatRoomHongbaoModel.querySyncInBack(message.getMessageId());
                if (extra != null) {
                    hongbaoCache.put(message.getMessageId(), extra);
                }
            }
        } else {
            hongbaoCache.put(message.getMessageId(), extra);
        }
        return extra;
    }

    /**
     * After removal, the next getHongbaoModel for this id reads the message or runs the query
     * again.
     */
    public void removeHongbaoCache(String messageId) {
        if (hongbaoCache != null) {
            if (hongbaoCache.containsKey(messageId)) {
                hongbaoCache.remove(messageId);
            }
        }
    }

    /**
     * 从缓存获取用户信息
     */
    private ChatRoomUserRes getUserRes(JuziMessage message) {
        return userResCache.get(getUserIdOf(message));
    }

    /**
     * 缓存新获取的用户信息
     */
    void cacheUserRes(long userId, ChatRoomUserRes userRes) {
        // Entries are stored under the id given by the caller. ChatRoomUserCallback passes the id
        // it was built with, which came from getUserIdOf.
        if (userResCache != null)
            userResCache.put(userId, userRes);
    }

    /**
     * Drops the cached room data for the message's user, so the next bind of that user's rows
     * misses the cache and calls fetchUserRes.
     */
    public void isUnplayed(JuziMessage message) {
        long uid = getUserIdOf(message);
        if (userResCache != null) {
            if (userResCache.containsKey(uid)) {
                userResCache.remove(uid);
            }
        }
    }

    /**
     * 接收消息则为message的uid，发送消息则为登录用户id
     */
    private long getUserIdOf(JuziMessage message) {
        return message.getDirection() == JuziMessage.MSG_RECEIVE ? message.getUserId() : JuziApplication.getUid();
    }

    /**
     * 下载聊天室用户信息
     */
    private void fetchUserRes(JuziMessage message) {
        long uid = getUserIdOf(message);
        // Nothing here records a request in flight, so every bind that misses the cache sends its
        // own request. The callback is given this adapter and the uid used as the cache key.
        ApiRequests.fetchChatRoomUser(uid, new ChatRoomUserCallback(this, activity, null, uid));
    }

    /**
     * Holder with views for room users and envelopes added. Long clicks on the avatar and clicks
     * on the envelope area are reported through chatListener.
     */
    class ChatRoomViewHolder extends ViewHolder implements View.OnLongClickListener {

        // 聊天室用户信息拓展
        ViewGroup userInfoLayout;
        TextView nickNameView;
        TextView toUserView;// 向谁发送礼物
        ImageView voiceLevelView;
        ImageView professionView;
        // 红包信息拓展
        ViewGroup envelopeArea;
        ImageView envelopeIcon;
        TextView envelopeMsgView;
        TextView envelopeCashView;
        TextView envelopeStatusView;
        TextView envelopeTypeView;

        @Override
        protected void initCustomViews() {
            headerView.setOnLongClickListener(this);
            // envelopeArea is only looked up in the envelope branches, so it is null on other
            // layouts and gets no click listener there.
            if (envelopeArea != null)
                envelopeArea.setOnClickListener(this);
        }

        @Override
        protected UserBasic getSenderInfo() {
            // When the room name differs from the message user's nickname, the room name is
            // written onto that UserBasic and removeUserBasicAsync is called with it. Without
            // cached room data the UserBasic is returned as it is.
            ChatRoomUserRes chatRoomUser = getUserRes(message);
            UserBasic user = message.getBasic();
            if (chatRoomUser != null && user != null && !chatRoomUser.getUserName().equals(user.getNickName())) {
                user.setNickName(chatRoomUser.getUserName());
                JuziSqliteManager.initDefaultDbName().removeUserBasicAsync(user);
            }
            return user;
        }

        @Override
        protected void onCustomClick(View v) {
            // A sent envelope reports code 2 with the model. A received one reports code 3 with a
            // Bundle holding the model and the sender info.
            if (v == envelopeArea) {
                ChatRoomHongbaoModel hm = getHongbaoModel(message);
                if (message.getDirection() == JuziMessage.MSG_SEND) {
                    chatListener.onItemClickEntity(v, 2, hm);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mSerializable", hm);
                    bundle.putSerializable("mSerializableSecond", getSenderInfo());
                    chatListener.onItemClickBundle(v, 3, bundle);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean ret = false;
            if (v == headerView) {
                // For their own avatar the user comes from the application's user info. Any
                // exception there falls back to UserBasic.get with the stored account id, which is
                // also set on the result. Both directions report code 10, and only an avatar long
                // click is consumed.
                if (message.getDirection() == JuziMessage.MSG_SEND) {
                    UserBasic self = null;
                    try {
                        self = JuziApplication.getUserInfo().getUser().getUserBasic();
                    } catch (Exception e) {
                        e.printStackTrace();
                        long selfId = AccountUtil.getUserId(JuziApplication.mContext);
                        self = UserBasic.get(selfId);
                        self.setUserId(selfId);
                    }
                    chatListener.onItemClickEntity(v, 10, self);
                } else {
                    UserBasic chatter = getSenderInfo();
                    chatListener.onItemClickEntity(v, 10, chatter);
                }
                ret = true;
            }
            return ret;
        }
    }
}
