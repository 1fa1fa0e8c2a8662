/*
 * UI task for a member reply: it writes the user count with the 人 suffix into both watch-count
 * labels, refreshes the watch list adapter, resyncs the list height and updates the bar title.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;

class UpdateMemberCountAndListRunnable implements Runnable {
    final ChatRoomMemberBar bar;
    final ChatRoomMembersResp resp;

    UpdateMemberCountAndListRunnable(ChatRoomMemberBar bar, ChatRoomMembersResp resp){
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
