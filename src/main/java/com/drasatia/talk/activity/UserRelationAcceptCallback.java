/*
 * Handles the reply to accepting a user's relation request. On success the request is updated and
 * an acceptance message is saved and sent, and on failure the chat list is refreshed.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.net.ApiEndpoint;

class UserRelationAcceptCallback implements ResponseListener {

    /**
     * This request is the one updated in place and used to build the acceptance text.
     */
    final UserRelationRequest request;

    final ChatUserActivity activity;

    UserRelationAcceptCallback(ChatUserActivity activity, UserRelationRequest request) {
        this.activity = activity;
        this.request = request;
    }

    /**
     * On a positive result the request is marked status 1 and passed to removeRelationRequest. An
     * acceptance text is then saved in the background and sent.
     */
    @Override
    public void onSuccess(String response) {
        ResponseResult result = ResponseResult.parse(response, ResponseResult.class);
        // A reply that fails to parse, or a negative result, changes nothing.
        if (result != null && result.getResult()) {
            request.setStatus(UserRelationRequest.CONFIRM);
            ChatUserActivity.removeRelationRequest(activity, request);
            String content = ChatUserActivity.getRelationText(activity, true, request);
            JuziMessage message = activity.createTextMessage(content);
            JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
            activity.sendMessage(message);
        }
    }

    @Override
    public void onFailure(String content) {
        // Asks the activity's handler to refresh the list, so the request row is drawn again from
        // its current state.
        activity.messageHandler.sendEmptyMessage(AbstractChatActivity.MSG_REFRESH_LIST);
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
    }

}
