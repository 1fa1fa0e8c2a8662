/*
 * Sends a chat room report when the report dialog signals state 1, taking the reason text from the
 * event bundle.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;

import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.widget.callback.RefreshEventListener;

class ChatRoomReportListener implements RefreshEventListener {

    final ChatRoomSettingsActivity activity;

    ChatRoomReportListener(ChatRoomSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state, Bundle data) {
        // Other states are ignored, so no request is sent and no loading indicator appears.
        if (state == 1) {
            String remark = data.getString("remark");
            // The loading indicator is shown before the request starts. The response handler gets
            // the activity twice and the report endpoint, so the reply can be told apart from
            // other calls.
            activity.showLoading();
            UserRequest.reportChatRoom(activity, activity.roomDetail.getBasicInfo()
                            .getChatRoomId(), remark,
                    new SynchronousResponseHandler(activity, activity, ApiEndpoint.CHAT_ROOM_REPORT));
        }
    }

}
