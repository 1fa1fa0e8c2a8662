/*
 * UI task that writes the reply's user count into the chat count label and refreshes the chat
 * adapter, the same targets as the member-count task, then updates the title.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;

class UpdateWatcherCountRunnable implements Runnable{
    final ChatRoomMemberBar bar;
    final ChatRoomMembersResp resp;
    UpdateWatcherCountRunnable(ChatRoomMemberBar bar, ChatRoomMembersResp resp){
        this.bar = bar;
        this.resp = resp;
    }

    @Override
    public void run() {
        this.bar.chatCountView.setText(resp.getUserCount() + "人");
        this.bar.chatAdapter.notifyDataSetChanged();
        bar.updateTitle();
    }
}
