/*
 * Response entity that extends BaseEntity with a single ChatRoomDetailInfoRes under the field
 * detail, which stays null until the setter assigns it.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;

public class ChatRoomDetailInfoNetRes extends BaseEntity {



    private ChatRoomDetailInfoRes detail;

    public ChatRoomDetailInfoRes getDetail() {
        return detail;
    }

    public void setDetail(ChatRoomDetailInfoRes detail) {
        this.detail = detail;
    }
}
