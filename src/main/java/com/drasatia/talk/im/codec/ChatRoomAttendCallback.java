/*
 * Handles the response of the attended chat rooms request started by ChatRoomFetchTask. The JSON
 * body is parsed, the returned rooms are passed to ChatRoomManager.deleteChatRooms, and then each
 * one is saved again, so the stored rooms are rewritten from the server's list. Only the
 * one-argument onSuccess does any work; the endpoint variant and both failure methods are empty,
 * so a failed request leaves local data unchanged.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.netresponse.ChatRoomAttendNetRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.library.ChatRoomManager;
import com.drasatia.talk.callback.ResponseListener;

import java.util.List;

class ChatRoomAttendCallback implements ResponseListener {

    final ChatRoomFetchTask task;

    ChatRoomAttendCallback(ChatRoomFetchTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String s) {

        ChatRoomAttendNetRes res = ChatRoomAttendNetRes.parse(s, ChatRoomAttendNetRes.class);

        if (res != null) {

            List<ChatRoomDetailInfoRes> chatRoomList = res.getChatroom();
            // The delete runs before the save loop, so each returned room is written again after
            // its old entry is removed.
            ChatRoomManager.deleteChatRooms(chatRoomList);
            if (chatRoomList != null) {
                for (ChatRoomDetailInfoRes detailInfoRes : chatRoomList) {
                    ChatRoomManager.saveChatRoom(detailInfoRes);
                }
            }
        }
    }

    @Override
    public void onSuccess(String s, ApiEndpoint endpoint) {
    }

    @Override
    public void onFailure(String s) {
    }

    @Override
    public void onFailure(String s, ApiEndpoint endpoint) {
    }

}
