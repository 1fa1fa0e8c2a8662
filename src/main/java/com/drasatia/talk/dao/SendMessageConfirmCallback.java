/*
 * Response handler for a send-message confirmation that writes only info log lines: one on success
 * and one on failure. A server error reply produces nothing.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.im.codec.UserInfoRequestHandler;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class SendMessageConfirmCallback 
		extends ResponseHandler<UserInfoRequestHandler, ImProto.SendMessageResponse> {
    final JuziSqliteManager service;

    SendMessageConfirmCallback(JuziSqliteManager service,
                               UserInfoRequestHandler foo) {
        // The request handler is handed on to ResponseHandler, which holds it for the callbacks.
        super(foo);
        this.service = service;
    }

    @Override
    public void onSuccess(ImProto.ImSession session,
            ImProto.SendMessageResponse 
            res) {
        // The response body is not read; reaching onSuccess is all that gets logged.
        AppManager.log('i', TAG, "send msg confirm --> CONFIRM SUCCESS");
    }
    
    @Override
	public void onError(ImProto.ImSession session, ImProto.SendError err) {
	}
    
    @Override
	public void onFailure() {
    	AppManager.log('i', TAG, "send msg confirm --> CONFIRM FAIL");
	}

}
