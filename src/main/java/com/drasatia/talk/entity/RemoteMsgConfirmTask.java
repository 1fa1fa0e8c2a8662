/*
 * Sends a confirmation for a RemoteMsg's serviceId to the USERS_OFFLINE_MSG_CONFIRM endpoint.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;

class RemoteMsgConfirmTask implements Runnable {
    final RemoteMsg msg;

    RemoteMsgConfirmTask(final RemoteMsg msg){
        this.msg = msg;
    }

    @Override
    public void run() {
        // RemoteMsg.response is static. The first task to run builds it with its own msg, and
        // every later task reuses that handler, still bound to that first msg.
        if(RemoteMsg.response == null){
            RemoteMsg.response = new SynchronousResponseHandler(null, msg, ApiEndpoint.USERS_OFFLINE_MSG_CONFIRM);
        }
        ApiRequests.confirmOfflineMessage(msg.serviceId, RemoteMsg.response);
    }
}
