/*
 * Keeps the local database's chat room relations and their conversations in step with entering and
 * leaving rooms and with room lists from the server. Several public methods hand their database
 * work to BackgroundExecutor and return before the writes finish. saveChatRoomAsync can run
 * synchronously on request, and canSpeak, createChatRoomConversation and the toRelationModel
 * methods run on the caller's thread. Changes are announced through GlobalNotifyReceiver
 * broadcasts of ConversationChange or through notifyMessage. Several paths set the shared flag
 * JuziApplication.hasChatRoomConfigured, which canSpeak reads.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.ChatRoomRelationModel;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.notify.ConversationChange;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomManager {

    private static final String TAG = "ChatRoomManager";

    /**
     * Passing null messages means the passerby-message branch can't run, so this only saves the
     * role and creates the room conversation if it is absent.
     */
    public static void enterChatRoom(long chatRoomId, ChatRole chatRole) {
        enterChatRoomWithMessages(chatRoomId, -1, chatRole, null);
    }

    /**
     * 加入聊天室
     * <p/>
     * <pre>
     * 		创建或更新聊天室所对应的Conversation
     * 		创建或更新创建或更新聊天室详情表
     * </pre>
     *
     * @param chatRoomId
     *            聊天室ID
     * @param chatRole
     *            聊天室内角色
     */
    public static void enterChatRoomWithMessages(
            final long chatRoomId,
            final int chatRoomUserType,
            final ChatRole chatRole,
            final List<JuziMessage> messages) {
        // The same createId(id, 4) form is used by leaveChatRoom and deleteChatRooms, so all three
        // address one conversation per room.
        final String chatRoomCid = JuziConversation.createId(chatRoomId, 4);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Loads the stored relation, or builds a new one that carries only the room id;
                // either way its role is overwritten before saving.
                ChatRoomRelationModel chatRoomRelationModel = JuziSqliteManager.initDefaultDbName().getChatRoomRelation(chatRoomId);

                if (chatRoomRelationModel == null) {
                    chatRoomRelationModel = new ChatRoomRelationModel(chatRoomId);
                    chatRoomRelationModel.setChatRoomModel(new ChatRoomBasicInfoRes(chatRoomId));
                }

                // The stored role comes from chatRole, while the branch below tests the separate
                // chatRoomUserType argument; the two are not checked against each other.
                chatRoomRelationModel.setChatRoomUserType(chatRole.getCode());

                // 存入聊天室对象
                JuziSqliteManager.initDefaultDbName().saveChatRoomRelation(chatRoomRelationModel);
                // Set only after the relation is saved. canSpeak uses this flag to decide whether
                // a missing relation denies speaking.
                JuziApplication.hasChatRoomConfigured = true;

                // Only a passerby entry with at least one message saves those messages and
                // refreshes the existing conversation's modify stamp. Any other combination just
                // makes sure a conversation exists.
                if (chatRoomUserType == ChatRole.USER_IN_PASSERBY.getCode() && messages != null && messages.size() > 0) {
                    // 路人状态下处理消息队列
                    JuziSqliteManager.initDefaultDbName().saveMessagesInternal(messages, true, false, true);

                    // 更新聊天室对应的Conversation
                    JuziConversation conversation = JuziSqliteManager.initDefaultDbName().getConversationById(chatRoomCid);

                    if (conversation != null) {
                        conversation.setModifyStamp(System.currentTimeMillis());
                        JuziSqliteManager.initDefaultDbName().saveConversation(conversation);
                    }

                    // Broadcast even when no conversation was found, so listeners are told to
                    // refresh either way.
                    ChatRoomManager.notifyConversationUpdate();
                }
                else {
                    // 创建聊天室对应的Conversation
                    createChatRoomConversation(chatRoomCid);
                }
            }
        });
    }

    /**
     * Sends an UPDATE change with no conversation set, rather than one naming a specific record.
     */
    static void notifyConversationUpdate() {
        ConversationChange conversationChange = new ConversationChange();

        conversationChange.setStatus(DbOperation.UPDATE);
        GlobalNotifyReceiver.broadcast(conversationChange);
    }

    /**
     * Runs on the caller's thread. When no conversation has this id, it creates and saves a
     * chat-room-type conversation and broadcasts a CREATE that carries it. An existing
     * conversation is left untouched and nothing is broadcast.
     */
    public static void createChatRoomConversation(String conversationId) {
        JuziConversation juziConversation = JuziSqliteManager.initDefaultDbName().getConversationById(conversationId);

        if (juziConversation == null) {
            juziConversation = new JuziConversation();
            juziConversation.setId(conversationId);
            juziConversation.setConversationType(JuziConversation.TYPE_CHAT_ROOM);

            JuziSqliteManager.initDefaultDbName().saveConversation(juziConversation);
            ConversationChange conversationChange = new ConversationChange();

            conversationChange.setConversation(juziConversation);
            conversationChange.setStatus(DbOperation.CREATE);
            GlobalNotifyReceiver.broadcast(conversationChange);
        }
    }

    /**
     * 判断聊天室是否包含发言权限
     */
    public static boolean canSpeak(long chatRoomId) {
        ChatRoomRelationModel chatRoomRelation = JuziSqliteManager.initDefaultDbName().loadChatRoomRelation(chatRoomId, false);

        // A stored passerby role denies speaking whether or not the flag is set. A missing
        // relation denies only after the flag is set: with the flag false and no relation the
        // method returns true, and with the flag true and no relation it returns false.
        if ((!JuziApplication.hasChatRoomConfigured && chatRoomRelation != null
                && chatRoomRelation.getChatRoomUserType() == ChatRole.USER_IN_PASSERBY.getCode())
                || (JuziApplication.hasChatRoomConfigured && (chatRoomRelation == null
                || chatRoomRelation.getChatRoomUserType() == ChatRole.USER_IN_PASSERBY.getCode()))) {
            // 路人状态下不能发言
            // 路人置空的情况下不能发言
            // 用户置为路人的情况下不能发言
            AppManager.log('w', TAG, String.format("no speak permission in chat room id %s", chatRoomId));
            return false;
        }

        return true;
    }

    /**
     * 离开聊天室 <br/>
     * <pre>
     * 		删除聊天室对应的Conversation
     * 		更新聊天室详情表中聊天室ID所对应的状态
     * </pre>
     */
    public static void leaveChatRoom(final long chatRoomId) {
        final String chatRoomCid = JuziConversation.createId(chatRoomId, 4);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The relation is kept but downgraded to passerby rather than removed, so canSpeak
                // later refuses. The conversation below is deleted even when no relation was
                // found.
                ChatRoomRelationModel chatRoomRelationModel = JuziSqliteManager.initDefaultDbName().getChatRoomRelation(chatRoomId);

                if (chatRoomRelationModel != null) { // 改变聊天室内的角色
                    chatRoomRelationModel.setChatRoomUserType(ChatRole.USER_IN_PASSERBY.getCode());
                    JuziSqliteManager.initDefaultDbName().saveChatRoomRelation(chatRoomRelationModel);
                }

                JuziSqliteManager.initDefaultDbName().deleteConversation(chatRoomCid);
            }
        });
    }

    /**
     * 保存聊天室详情(异步)
     */
    public static void saveChatRoom(ChatRoomDetailInfoRes chatRoomDetailInfoRes) {
        saveChatRoomAsync(chatRoomDetailInfoRes, true);
    }

    /**
     * 保存聊天室详情(是否异步)
     */
    public static void saveChatRoomAsync(ChatRoomDetailInfoRes chatRoomDetailInfoRes, boolean asynchronous) {
        // A null detail object yields a null model, and then the call does nothing.
        final ChatRoomRelationModel chatRoomRelationModel = ChatRoomManager.toRelationModel(chatRoomDetailInfoRes);

        if (chatRoomRelationModel != null) {
            if (asynchronous) { // 异步调用
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        updateChatRoomRelation(chatRoomRelationModel);
                    }
                });
            }
            else { // 同步调用
                updateChatRoomRelation(chatRoomRelationModel);
            }
        }
    }

    /**
     * When a stored relation with basic info exists, a changed room name or number triggers an
     * UPDATE broadcast with a null conversation; the new model is saved in every case. The new
     * model's basic info and name must be non-null, because equals is called on the new name.
     */
    private static void updateChatRoomRelation(ChatRoomRelationModel chatRoomRelationModel) {
        // Validate chat room name & number changes
        ChatRoomRelationModel oldChatRoomRelation = JuziSqliteManager.initDefaultDbName().getChatRoomRelation(chatRoomRelationModel.getChatRoomId());

        if (oldChatRoomRelation != null && oldChatRoomRelation.getChatRoomModel() != null) {
            String oldChatRoomName = oldChatRoomRelation.getChatRoomModel().getChatRoomName();
            long oldChatRoomNum = oldChatRoomRelation.getChatRoomModel().getChatRoomNum();

            String newChatRoomName = chatRoomRelationModel.getChatRoomModel().getChatRoomName();
            long newChatRoomNum = chatRoomRelationModel.getChatRoomModel().getChatRoomNum();

            if (!newChatRoomName.equals(oldChatRoomName) || oldChatRoomNum != newChatRoomNum) {
                // Notify the conversation list for update
                ConversationChange conversationChange = new ConversationChange();
                // send a null object
                conversationChange.setConversation(null);
                conversationChange.setStatus(DbOperation.UPDATE);
                GlobalNotifyReceiver.broadcast(conversationChange);
            }
        }

        // Save the chat room relation
        JuziSqliteManager.initDefaultDbName().saveChatRoomRelation(chatRoomRelationModel);
    }

    /**
     * Builds a relation from the basic info and the reported user type, and an owner flag in the
     * basic info overrides that type with OWNER. For a non-null argument, getBasicInfo must be
     * non-null.
     */
    public static ChatRoomRelationModel toRelationModel(ChatRoomDetailInfoRes chatRoomDetailInfoRes) {
        if (chatRoomDetailInfoRes == null) {
            return null;
        }

        ChatRoomBasicInfoRes basicInfoRes = chatRoomDetailInfoRes.getBasicInfo();
        ChatRoomRelationModel chatRoomRelationModel = new ChatRoomRelationModel(basicInfoRes.getChatRoomId());

        chatRoomRelationModel.setChatRoomModel(basicInfoRes);
        chatRoomRelationModel.setChatRoomUserType(chatRoomDetailInfoRes.getChatUserType());

        if (basicInfoRes.isOwner()) {
            chatRoomRelationModel.setChatRoomUserType(ChatRole.OWNER.getCode());
        }

        chatRoomRelationModel.setNotificationsSwitch(chatRoomDetailInfoRes.isNotificationsSwitch());
        chatRoomRelationModel.setPrivateSwitch(chatRoomDetailInfoRes.isPrivateSwitch());

        return chatRoomRelationModel;
    }

    /**
     * Returns null, not an empty list, for null or empty input. A null entry becomes a null
     * element, because toRelationModel maps null to null.
     */
    public static List<ChatRoomRelationModel> toRelationModels(List<ChatRoomDetailInfoRes> chatRooms) {
        if (chatRooms == null || chatRooms.isEmpty()) {
            return null;
        }

        List<ChatRoomRelationModel> chatRoomRelations = new ArrayList<ChatRoomRelationModel>();

        for (ChatRoomDetailInfoRes chatRoom : chatRooms) {
            chatRoomRelations.add(toRelationModel(chatRoom));
        }

        return chatRoomRelations;
    }

    /**
     * A non-empty list keeps those rooms and deletes every other one. A null or empty list wipes
     * all chat rooms and type-4 conversations. Both paths broadcast a DELETE with a null message
     * and set the configured flag.
     */
    public static void deleteChatRooms(List<ChatRoomDetailInfoRes> chatRooms) {
        if (chatRooms != null && !chatRooms.isEmpty()) {
            // Ids are collected on the caller's thread, so the background task only reads these
            // final lists. Every entry must have non-null basic info.
            final List<String> chatRoomCids = new ArrayList<String>();
            final List<Long> chatRoomIds = new ArrayList<Long>();

            for (ChatRoomDetailInfoRes chatRoom : chatRooms) {
                long chatRoomId = chatRoom.getBasicInfo().getChatRoomId();

                chatRoomCids.add(JuziConversation.createId(chatRoomId, 4));
                chatRoomIds.add(chatRoomId);
            }

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JuziSqliteManager.initDefaultDbName().deleteConversationsByTypeAndIds(4, true,
                            chatRoomCids);
                    JuziSqliteManager.initDefaultDbName().deleteChatRooms(chatRoomIds);

                    // The null-message DELETE notification comes after both deletions, so
                    // listeners see the changed state.
                    JuziSqliteManager.initDefaultDbName().notifyMessage(DbOperation.DELETE, (JuziMessage) null);
                    JuziApplication.hasChatRoomConfigured = true;
                }
            });
        }
        else { // chatRooms is empty, clean all chat rooms
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JuziSqliteManager.initDefaultDbName().deleteConversationsByType(4, true);
                    JuziSqliteManager.initDefaultDbName().clearChatRooms();

                    JuziSqliteManager.initDefaultDbName().notifyMessage(DbOperation.DELETE, (JuziMessage) null);
                    JuziApplication.hasChatRoomConfigured = true;
                }
            });
        }
    }
}
