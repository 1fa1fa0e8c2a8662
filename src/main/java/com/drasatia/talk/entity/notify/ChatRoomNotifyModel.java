/*
 * Models one chat room message notice with its room id, text and message type, each set through a
 * setter.
 */
package com.drasatia.talk.entity.notify;

/**
 * Chat room notice from the IM server, tagged CHAT_ROOM_MESSAGE_RESP.
 */
public class ChatRoomNotifyModel extends BaseNotify {

    private static final long serialVersionUID = 5378924093126472161L;

    private long chatRoomId;
    private String content;
    private int messageType;

    /**
     * The tag is fixed per class and read from no field, so every instance reports
     * CHAT_ROOM_MESSAGE_RESP whatever its room id or content holds.
     */
    @Override
    public NotifyType getType() {
        return NotifyType.CHAT_ROOM_MESSAGE_RESP;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
