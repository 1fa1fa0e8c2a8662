/*
 * Notification describing a change to a chat room's membership, built on BaseNotify rather than
 * BaseEntity. It carries the database operation, room id, user count, a user type code and one
 * member record, each set separately without validation. getType returns CHAT_ROOM_MEMBER_CHANGE
 * whatever the fields hold, so every instance is classed the same way.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.model.DbOperation;

public class ChatRoomMembersResp extends BaseNotify{
    /**
     * Null until set, while the numeric fields start at zero, so an unfilled instance reads as
     * room 0 with no users.
     */
    private DbOperation dbcurdStatus;
    private long chatRoomId;
    private int userCount;
    private int chatUserType;
    private ChatRoomUserRes chatRoomMembersModel;

    public DbOperation getDbcurdStatus() {
        return dbcurdStatus;
    }

    public void setDbcurdStatus(DbOperation dbcurdStatus) {
        this.dbcurdStatus = dbcurdStatus;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getChatUserType() {
        return chatUserType;
    }

    public void setChatUserType(int chatUserType) {
        this.chatUserType = chatUserType;
    }

    public ChatRoomUserRes getChatRoomMembersModel() {
        return chatRoomMembersModel;
    }

    public void setChatRoomMembersModel(ChatRoomUserRes chatRoomMembersModel) {
        this.chatRoomMembersModel = chatRoomMembersModel;
    }

    @Override
    public NotifyType getType() {
        return NotifyType.CHAT_ROOM_MEMBER_CHANGE;
    }
}
