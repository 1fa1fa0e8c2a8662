/*
 * Handles the response to the enter request that handleChatRoomDetail posts for passer-by users,
 * and holds the detail and conversation needed to open ChatRoomActivity. A parsed result whose
 * getResult() is true starts the activity. Every one-argument outcome, success or failure,
 * releases the entering flag.
 */
package com.drasatia.talk.net.request;

import android.content.Context;
import android.content.Intent;

import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.net.ApiEndpoint;

final class ChatRoomEnterCallback implements ResponseListener {
    final Context mContext;
    final ChatRoomDetailInfoRes mDetailInfo;
    final JuziConversation mConversation;

    ChatRoomEnterCallback(Context context, ChatRoomDetailInfoRes detailInfo, JuziConversation conversation) {
        mContext = context;
        mDetailInfo = detailInfo;
        mConversation = conversation;
    }

    /**
     * In the success branch the flag is cleared after startActivity; a refused or unparseable
     * result also clears it, and no room opens.
     */
    @Override
    public void onSuccess(String content) {
        ResponseResult result = ResponseResult.parse(content);
        if (result != null) {
            if (result.getResult()) {
                Intent intent = ChatRoomActivity.newIntent(mContext, mDetailInfo, mConversation);
                mContext.startActivity(intent);
                ApiRequests.setEnteringChatRoom(false);
            } else {
                ApiRequests.setEnteringChatRoom(false);
            }
        } else {
            ApiRequests.setEnteringChatRoom(false);
        }
    }

    @Override
    public void onSuccess(String content, ApiEndpoint apiEndpoint) {

    }

    /**
     * A failed request opens nothing and only releases the flag.
     */
    @Override
    public void onFailure(String content) {
        ApiRequests.setEnteringChatRoom(false);
    }

    @Override
    public void onFailure(String content, ApiEndpoint apiEndpoint) {

    }
}
