/*
 * Response entity that extends BaseEntity with a list of ChatRoomMessageModel entries, held as the
 * same reference the setter receives and returned unchanged by the getter.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomMessageModel;

import java.util.List;

public class ChatRoomMessageResp extends BaseEntity{

    private List<ChatRoomMessageModel> chatRoomMessageModels;

    public List<ChatRoomMessageModel> getChatRoomMessageModels() {
        return chatRoomMessageModels;
    }

    public void setChatRoomMessageModels(List<ChatRoomMessageModel> chatRoomMessageModels) {
        this.chatRoomMessageModels = chatRoomMessageModels;
    }
}
