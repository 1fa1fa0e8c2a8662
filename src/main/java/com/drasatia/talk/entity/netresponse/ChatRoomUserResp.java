/*
 * Response entity that extends BaseEntity with a single ChatRoomUserRes under user, unlike
 * ChatRoomUserModel, which holds a list.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomUserRes;

public class ChatRoomUserResp extends BaseEntity {

    private ChatRoomUserRes user;

    public ChatRoomUserRes getUser() {
        return user;
    }

    public void setUser(ChatRoomUserRes user) {
        this.user = user;
    }
}
