/*
 * Item click handler for the watcher list: the position indexes the bar's watchUsers, the entry
 * becomes a UserBasic, and the context, which must be a ChatRoomActivity, receives it as a member
 * click.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.entity.UserBasic;

class WatcherItemClickListener implements AdapterView.OnItemClickListener{
    final ChatRoomMemberBar bar;
    final Context context;
    WatcherItemClickListener(ChatRoomMemberBar bar, Context context){
        this.bar = bar;
        this.context = context;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserBasic user = this.bar.toUserBasic(this.bar.watchUsers.get(position));
        ((ChatRoomActivity) context).onMemberClick(user);
    }
}
