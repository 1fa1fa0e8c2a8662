/*
 * UI task that shows a watcher reply's user count in both the top and bottom watch labels, then
 * refreshes the watch adapter, resyncs the list height through the height helper and updates the
 * title.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;

class UpdateWatcherCountAndListRunnable implements Runnable{
    final ChatRoomMemberBar bar;
    final ChatRoomMembersResp resp;
    UpdateWatcherCountAndListRunnable(ChatRoomMemberBar bar, ChatRoomMembersResp resp){
        this.bar = bar;
        this.resp = resp;
    }

    @Override public void run() {
        this.bar.watchCountBottom.setText(resp.getUserCount() + "人");
        this.bar.watchCountTop.setText(resp.getUserCount() + "人");
        this.bar.watchAdapter.notifyDataSetChanged();
        this.bar.heightHelper.syncHeight();
        bar.updateTitle();
    }
}
