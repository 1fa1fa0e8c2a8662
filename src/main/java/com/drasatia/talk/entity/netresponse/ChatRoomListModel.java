/*
 * Response entity that extends BaseEntity with a list of ChatRoomSummeryRes entries under
 * chatroom; the setter keeps the caller's list reference, not a copy.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomSummeryRes;

import java.util.List;

public class ChatRoomListModel extends BaseEntity{

    private List<ChatRoomSummeryRes> chatroom;

    public List<ChatRoomSummeryRes> getChatroom() {
        return chatroom;
    }

    public void setChatroom(List<ChatRoomSummeryRes> chatroom) {
        this.chatroom = chatroom;
    }
}
