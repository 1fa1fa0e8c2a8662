/*
 * Item click handler for the in-chat member list: the clicked position indexes the bar's chatUsers
 * list, and the entry is converted to a UserBasic and passed as a member click to the context,
 * which must be a ChatRoomActivity.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.UserBasic;

class MemberItemClickListener implements AdapterView.OnItemClickListener{
    final ChatRoomMemberBar bar;
    final Context context;
    MemberItemClickListener(ChatRoomMemberBar bar, Context context){
        this.bar = bar;
        this.context = context;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter rows must line up one-to-one with chatUsers; a position outside that list
        // throws.
        ChatRoomUserRes u = bar.chatUsers.get(position);
        UserBasic user = this.bar.toUserBasic(u);
        ((ChatRoomActivity) context).onMemberClick(user);
    }
}
