/*
 * Network listener that hands a successful member-list reply to the bar under the in-chat role;
 * the endpoint-aware callbacks and both failure callbacks are empty, so a failed request leaves
 * the bar unchanged.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.net.ApiEndpoint;

class InChatCallback implements ResponseListener {
    final ChatRoomMemberBar bar;

    InChatCallback(ChatRoomMemberBar bar){
        this.bar = bar;
    }

    @Override public void onSuccess(String jsonTxt) {
        this.bar.handleMemberList(jsonTxt, ChatRole.USER_IN_CHAT);
    }

    @Override public void onSuccess(String jsonTxt, ApiEndpoint endpoint) {
    }

    @Override public void onFailure(String errMsg) {

    }

    @Override public void onFailure(String errMsg, ApiEndpoint endpoint) {

    }
}
