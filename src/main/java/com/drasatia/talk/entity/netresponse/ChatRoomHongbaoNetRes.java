/*
 * Response entity that extends BaseEntity with one ChatRoomHongbaoRes under the field hongbao,
 * stored and returned as given by its accessors.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomHongbaoRes;

public class ChatRoomHongbaoNetRes extends BaseEntity {

    private ChatRoomHongbaoRes hongbao;

    public ChatRoomHongbaoRes getHongbao() {
        return hongbao;
    }

    public void setHongbao(ChatRoomHongbaoRes hongbao) {
        this.hongbao = hongbao;
    }
}
