/*
 * Handles the reply to rejecting a user's relation request. On a positive result a rejection
 * message is saved and sent, and on failure the chat list is refreshed.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.net.ApiEndpoint;

class UserRelationRejectCallback implements ResponseListener {

    /**
     * This request gets the REFUSE status and is used to build the rejection text.
     */
    final UserRelationRequest request;

    final ChatUserActivity activity;

    UserRelationRejectCallback(ChatUserActivity activity, UserRelationRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onFailure(String content) {
        // Asks the activity's handler to refresh the list, so the request row is drawn again from
        // its current state.
        activity.messageHandler.sendEmptyMessage(AbstractChatActivity.MSG_REFRESH_LIST);
    }

    @Override
    public void onSuccess(String response) {
        ResponseResult result = ResponseResult.parse(response, ResponseResult.class);
        // On a positive result the request is marked status 2 and passed to removeRelationRequest. A
        // rejection text is then saved in the background and sent.
        if (result != null && result.getResult()) {
            request.setStatus(UserRelationRequest.REFUSE);
            // The status is set before this call, so removeRelationRequest sees the request as
            // refused.
            ChatUserActivity.removeRelationRequest(activity, request);
            String content = ChatUserActivity.getRelationText(activity, false, request);
            JuziMessage message = activity.createTextMessage(content);
            // The message is saved locally before it is sent.
            JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
            activity.sendMessage(message);
        }
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
    }

}
