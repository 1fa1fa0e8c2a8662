/*
 * Response entity that extends BaseEntity with a single ChatRoomBasicInfoRes under the field
 * basic, which stays null until the setter assigns it.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;

public class ChatRoomBasicModel extends BaseEntity{
    private ChatRoomBasicInfoRes basic;

    public ChatRoomBasicInfoRes getBasic() {
        return basic;
    }

    public void setBasic(ChatRoomBasicInfoRes basic) {
        this.basic = basic;
    }
}
