/*
 * Receives the room-detail response started by ApiRequests.enterChatRoomFull and keeps the
 * conversation and optional lifecycle callback given there. A parsed detail is handed to
 * ApiRequests.handleChatRoomDetail, which continues the entry. A missing body, a missing detail or
 * a one-argument failure ends the attempt by releasing the entering flag.
 */
package com.drasatia.talk.net.request;

import android.content.Context;

import com.drasatia.talk.callback.LifecycleListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.netresponse.ChatRoomDetailInfoNetRes;
import com.drasatia.talk.net.ApiEndpoint;

final class ChatRoomDetailCallback implements ResponseListener {
    final Context context;
    final JuziConversation conversation;
    final LifecycleListener callback;

    ChatRoomDetailCallback(Context context, JuziConversation conversation, LifecycleListener callback) {
        this.context = context;
        this.conversation = conversation;
        this.callback = callback;
    }

    /**
     * A null parse result and a null detail both clear the flag, so a bad body does not leave
     * entry blocked.
     */
    @Override
    public void onSuccess(String content) {
        ChatRoomDetailInfoNetRes response = ChatRoomDetailInfoNetRes.parse(content, ChatRoomDetailInfoNetRes.class);
        if (response != null) {
            ChatRoomDetailInfoRes detail = response.getDetail();
            if (detail != null) {
                ApiRequests.handleChatRoomDetail(context, detail, conversation);
            } else {
                ApiRequests.setEnteringChatRoom(false);
            }
        } else {
            ApiRequests.setEnteringChatRoom(false);
        }
    }

    /**
     * Left empty; this listener acts only on the one-argument forms.
     */
    @Override
    public void onSuccess(String content, ApiEndpoint apiEndpoint) {

    }

    /**
     * This is the only path that notifies the callback, through onDismiss.
     */
    @Override
    public void onFailure(String content) {
        ApiRequests.setEnteringChatRoom(false);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint apiEndpoint) {

    }
}
