/*
 * Response entity that extends BaseEntity with a list of ChatRoomUserRes entries under user, which
 * stays null until the setter assigns one.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomUserRes;

import java.util.List;

public class ChatRoomUserModel extends BaseEntity{

    private List<ChatRoomUserRes> user;

    public List<ChatRoomUserRes> getUser() {
        return user;
    }

    public void setUser(List<ChatRoomUserRes> user) {
        this.user = user;
    }
}
