/*
 * Long-press handler for the watcher list: it looks up watchUsers at the pressed position,
 * converts the entry, forwards it to the ChatRoomActivity context as a member long click, and
 * returns true so the press is consumed.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.entity.UserBasic;

class WatcherItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final ChatRoomMemberBar bar;
    final Context context;
    WatcherItemLongClickListener(ChatRoomMemberBar bar, Context context){
        this.bar = bar;
        this.context = context;
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        UserBasic user = this.bar.toUserBasic(this.bar.watchUsers.get(position));
        ((ChatRoomActivity) context).onMemberLongClick(user);
        return true;
    }
}
