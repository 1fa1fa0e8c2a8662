/*
 * Runnable that requests the current user's attended chat rooms and hands the response to
 * ChatRoomAttendCallback, which rewrites the stored rooms. PushDispatcher runs it when the user's
 * own profile arrives marked as banned.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

final class ChatRoomFetchTask implements Runnable {
    @Override
    public void run() {
        ApiRequests.fetchChatRoomsAttend(new SynchronousResponseHandler(null, new ChatRoomAttendCallback(ChatRoomFetchTask.this)));
    }
}
