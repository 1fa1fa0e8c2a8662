/*
 * Receives the response to the room-user request sent by ChatRoomMessageAdapter.fetchUserRes. When
 * the response parses, the user is cached under the requested id and the adapter is asked for a
 * delayed refresh so its rows are bound again. Failures are ignored.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.netresponse.ChatRoomUserResp;
import com.drasatia.talk.network.callback.BaseResponseHandler;

class ChatRoomUserCallback extends BaseResponseHandler {

    final ChatRoomMessageAdapter adapter;

    /**
     * The id comes from the request, so the cache key matches what getUserIdOf produces. Any id
     * inside the response is not used as the key.
     */
    final long userId;

    ChatRoomUserCallback(ChatRoomMessageAdapter adapter, BaseActivity activity, ResponseListener callback, long userId) {
        super(activity, callback);
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void handleSuccess(String response) {
        ChatRoomUserResp resp = ChatRoomUserResp.parse(response, ChatRoomUserResp.class);
        if (resp != null) {
            ChatRoomUserRes userRes = resp.getUser();
            adapter.cacheUserRes(userId, userRes);
            adapter.sendRefreshDelayed(500);
        }
    }

    @Override
    public void handleFailure(String errorMsg) {

    }
}
