/*
 * Click handler that asks the server to enter the group item's current chat room and passes a
 * RoomJoinCallback, which reaches the item through this listener; if no room is bound, the click
 * does nothing.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;

import com.drasatia.talk.net.request.ApiRequests;

class RoomJoinClickListener implements View.OnClickListener{
    final ChatGroupItem item;
    final Context context;

    RoomJoinClickListener(ChatGroupItem item, Context context){
        this.item = item;
        this.context = context;
    }

    @Override public void onClick(View v) {
        if (this.item.chatRoom != null) {
            ApiRequests.enterChatRoomWithCallback(this.context,
                    this.item.chatRoom.getChatRoomId(),
                    new RoomJoinCallback(this));
        }
    }
}
