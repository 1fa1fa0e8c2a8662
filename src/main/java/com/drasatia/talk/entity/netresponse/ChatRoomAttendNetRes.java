/*
 * Response entity that extends BaseEntity with one list of ChatRoomDetailInfoRes records, exposed
 * through a plain getter and setter with no copying or checks.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;

import java.util.List;

public class ChatRoomAttendNetRes extends BaseEntity {

    private List<ChatRoomDetailInfoRes> chatroom;

    public List<ChatRoomDetailInfoRes> getChatroom() {
        return chatroom;
    }

    public void setChatroom(List<ChatRoomDetailInfoRes> chatroom) {
        this.chatroom = chatroom;
    }


}
