/*
 * Long-press handler for the in-chat member list: it looks up chatUsers at the pressed position,
 * converts the entry to a UserBasic, and forwards it to the ChatRoomActivity context as a member
 * long click.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.UserBasic;

class MemberItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final ChatRoomMemberBar bar;
    final Context context;
    MemberItemLongClickListener(ChatRoomMemberBar bar, Context context){
        this.bar = bar;
        this.context = context;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ChatRoomUserRes u = bar.chatUsers.get(position);
        UserBasic user = this.bar.toUserBasic(u);
        ((ChatRoomActivity) context).onMemberLongClick(user);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
