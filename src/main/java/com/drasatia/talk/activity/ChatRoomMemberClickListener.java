/*
 * Returns the tapped chat room member to the calling activity as an OK result and closes the
 * member list.
 */
package com.drasatia.talk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.entity.ChatRoomUserRes;

class ChatRoomMemberClickListener implements AdapterView.OnItemClickListener {

    final ChatRoomMemberActivity activity;

    ChatRoomMemberClickListener(ChatRoomMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter may give null for a position, and then the tap is ignored and the screen
        // stays open.
        ChatRoomUserRes item = activity.memberAdapter.getUser(position);
        if (item != null) {
            Intent data = new Intent();
            // The caller reads the member back from the result under this key.
            data.putExtra("mSerializable", item);
            activity.setResult(Activity.RESULT_OK, data);
            activity.onBackPressed();
        }
    }

}
