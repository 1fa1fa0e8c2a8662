/*
 * Turns an incoming JuziMessage into the data for a system notification: a source line, a title, a
 * group name and an id. createModelByMessage picks the source and group from the conversation type
 * and fills in missing sender profiles; it returns null when no notification should be shown.
 * setUpModel and getModelTitle then build the title from the message type. Chat room ids are
 * offset by MOD_BASE, which parseChatRoomId reverses, and getCategoryType maps the group name to
 * an id.
 */
package com.drasatia.talk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.util.ToastUtil;

public class NotificationModel extends BaseEntity {

    private static final long serialVersionUID = 3762287325967305004L;
    /**
     * Offset added to chat room ids so their notification ids get a range of their own; for
     * example, room 42 becomes 1000000042.
     */
    public static final int MOD_BASE = 1000000000;
    private String messageSource;
    private String title;
    private long userId;
    private String notificationGroupEnum;

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotificationGroupEnum() {
        return notificationGroupEnum;
    }

    public void setNotificationGroupEnum(String notificationGroupEnum) {
        this.notificationGroupEnum = notificationGroupEnum;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Maps the group name to an int id: SYSTEM gives 11 and FRIEND_REQUEST gives 10. USERS and
     * CHAT_ROOM give userId cast to int, and a null or other group gives 0. The cast keeps only
     * the low 32 bits of userId.
     */
    public int getCategoryType() {
        int intValue = 0;
        if ("SYSTEM".equals(notificationGroupEnum)) {
            intValue = 11;
        } else if ("FRIEND_REQUEST".equals(notificationGroupEnum)) {
            intValue = 10;
        } else if ("USERS".equals(notificationGroupEnum)) {
            intValue = (int) userId;
        } else if ("CHAT_ROOM".equals(notificationGroupEnum)) {
            intValue = (int) userId;
        }
        return intValue;
    }

    /**
     * Round-trips with parseChatRoomId for ids from 0 to 999,999,999: 42 maps to 1000000042 and
     * back to 42.
     */
    public static int createChatRoomNotificationId(long chatRoomId) {
        return (int) (MOD_BASE + chatRoomId);
    }

    public static long parseChatRoomId(int chatRoomNotifyId) {
        return chatRoomNotifyId % MOD_BASE;
    }

    public static NotificationModel createModelByMessage(JuziMessage msg, UserBasic userBasic,
            boolean isFetchErrorByNetWork) {
        if (msg == null) {
            return null;
        }

        NotificationModel notificationModel = new NotificationModel();

        // Default source, kept for conversation types the switch does not handle and for chat
        // rooms that have no stored relation.
        notificationModel.setMessageSource(JuziApplication.mContext.getString(R.string.app_name));

        switch (msg.getConversationType()) {

        case JuziConversation.TYPE_SYSTEM:
            notificationModel.setMessageSource(JuziApplication.mContext.getString(R.string.notiSystem));
            notificationModel.setNotificationGroupEnum("SYSTEM");
            break;

        case JuziConversation.TYPE_CALL_APPLY:
            notificationModel.setMessageSource(JuziApplication.mContext.getString(R.string.notiCallApply));
            notificationModel.setNotificationGroupEnum("FRIEND_REQUEST");
            break;

        case JuziConversation.TYPE_CONTACT_RECORD:
            // A missing or incomplete profile is fetched again with UserBasic.get, passing
            // isFetchErrorByNetWork through.
            if (userBasic == null || !userBasic.isComplete()) {
                userBasic = UserBasic.get(msg.getUserId(), isFetchErrorByNetWork);
            }

            notificationModel.setMessageSource(userBasic.getDisplayName());
            notificationModel.setNotificationGroupEnum("USERS");
            notificationModel.setUserId(userBasic.getUserId());
            break;

        case JuziConversation.TYPE_CHAT_ROOM:
            long chatRoomId = JuziConversation.parseChatRoomId(msg.getSessionId());
            ChatRoomRelationModel relationModel = JuziSqliteManager.initDefaultDbName().getChatRoomRelation(
                    chatRoomId);
            // With no stored relation, the room name and the switch check are skipped, and the
            // notification goes ahead with the app name as its source.
            if (relationModel != null && relationModel.getChatRoomModel() != null) {
                notificationModel.setMessageSource(relationModel.getChatRoomModel().getChatRoomName());

                // Passersby in the room, and members who turned the room's notifications off, get
                // no notification.
                boolean close = relationModel.getChatRoomUserType() == ChatRole.USER_IN_PASSERBY.getCode()
                        || !relationModel.getNotificationsSwitch();

                if (close) {
                    AppManager.log('w', "NotificationModel", "notification switch is closed or current is passerby");
                    return null;
                }
            }

            // Stored in userId so that getCategoryType returns this room's offset id.
            notificationModel.setUserId(createChatRoomNotificationId(chatRoomId));
            notificationModel.setNotificationGroupEnum("CHAT_ROOM");

            if (userBasic == null || !userBasic.isComplete()) {
                userBasic = UserBasic.get(msg.getUserId(), isFetchErrorByNetWork);
            }

            // sender still unknown: build the notification later
            if (userBasic == null || !userBasic.isComplete()) {
                // The partly built model goes into a UserNotifyTask handed to ToastUtil.post, and
                // null is returned so the caller shows nothing for now.
                ToastUtil.post(new UserNotifyTask(msg, notificationModel));
                return null;
            }

            break;

        default:
            break;

        }

        notificationModel = setUpModel(msg, userBasic, notificationModel, isFetchErrorByNetWork);

        return notificationModel;
    }

    /**
     * Returns null when the message type yields no title; otherwise it sets the title. For chat
     * rooms the title is prefixed with the sender's display name and a full-width colon, so a
     * title hi becomes name：hi.
     */
    static NotificationModel setUpModel(JuziMessage msg, UserBasic userBasic,
            NotificationModel notificationModel, boolean isFetchErrorByNetWork) {
        String modelTitle = getModelTitle(msg, userBasic, isFetchErrorByNetWork);

        if (modelTitle == null) {
            return null;
        }

        if (msg.getConversationType() == JuziConversation.TYPE_CHAT_ROOM) {
            modelTitle = String.format("%s：%s",
                    userBasic.getDisplayName(),
                    modelTitle);
        }

        notificationModel.setTitle(modelTitle);

        return notificationModel;
    }

    /**
     * Picks the title by message type code: code 1 uses the message content, and other listed
     * codes map to string resources. Codes 10 and 11 read an attached request or invite, and any
     * other code falls back to getUnsupportContent.
     */
    private static String getModelTitle(JuziMessage msg, UserBasic userBasic,
            boolean isFetchErrorByNetWork) {
        String title = null;
        Context mContext = JuziApplication.mContext;

        int messageType = msg.getMessageType();
        switch (messageType) {
        case 1:
            title = msg.getMessageContent();
            break;

        // The person variant formats the sender's display name into the resource, so userBasic
        // must be non-null here; any other group type ends up with the IMFace text.
        case 2:
            if (msg.getGroupType() == JuziMessage.GROUP_PERSON) {
                title = String.format(mContext.getString(R.string.IMHongbao),
                        userBasic.getDisplayName());
                break;
            }
            if (msg.getGroupType() == JuziMessage.GROUP_GROUP) {
                title = mContext.getString(R.string.IMGroupHongbao);
                break;
            }
            // other group types fall through

        case 3:
            title = mContext.getString(R.string.IMFace);
            break;

        case 5:
            title = mContext.getString(R.string.IMPic);
            break;

        case 9:
            title = mContext.getString(R.string.IMVoice);
            break;

        case 8:
            title = mContext.getString(R.string.IMDecorate);
            break;

        case 7:
            title = mContext.getString(R.string.IMPresent);
            break;

        case 6:
            // A null title makes both setUpModel and createModelByMessage return null, so this
            // type produces no notification.
            title = null;
            break;

        case 10:
            // The request is taken from the message's extra first, then looked up by message id;
            // if both are null, the unsupported-content text is used.
            UserRelationRequest request = (UserRelationRequest) msg.getExtra();
            if (request == null) {
                request = UserRelationRequest.getByMsgId(msg.getMessageId(), isFetchErrorByNetWork);
            }
            if (request != null) {
                title = UserRelationRequest.getContent(mContext, request.getRelationType(),
                        request.getStatus());
            } else {
                title = getUnsupportContent(mContext, msg);
            }
            break;

        case 11:
            ChatRoomInvite invite = (ChatRoomInvite) msg.getExtra();
            if (invite == null) {
                // This lookup passes false, not isFetchErrorByNetWork.
                invite = ChatRoomInvite.getByMsgId(msg.getMessageId(), false);
            }
            if (invite != null) {
                title = invite.getContent();
            } else {
                title = getUnsupportContent(mContext, msg);
            }
            break;

        default:
            title = getUnsupportContent(mContext, msg);
            break;
        }

        return title;
    }

    /**
     * Prefers the message's own unsupported text when it is non-empty, and otherwise uses the
     * generic chatUnknowMsg string.
     */
    private static String getUnsupportContent(Context mContext, JuziMessage msg) {
        return !TextUtils.isEmpty(msg.getUnsupported()) ? msg.getUnsupported() : mContext
                .getString(R.string.chatUnknowMsg);
    }

}
