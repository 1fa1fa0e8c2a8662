/*
 * Posts MyInfoEditActivity's delete-success or delete-failure code to an Android Handler, with
 * arg1 set to messageArg. The body is ignored and the listener is never called.
 */
package com.drasatia.talk.network.callback;

import android.os.Handler;
import android.os.Message;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.callback.ResponseListener;

public class ReplyMessageHandler extends BaseResponseHandler {

	private Handler handler;
	private int messageArg;
	
	public ReplyMessageHandler(BaseActivity activity, ResponseListener listener, Handler handler, int messageArg) {
		super(activity, listener);
		this.handler = handler;
		this.messageArg = messageArg;
	}
	
	/**
	 * The value is read when the response arrives, not at construction, so a later call changes
	 * what is sent.
	 */
	public void setMessageArg(int id) {
		messageArg = id;
	}
	
	@Override
	public void handleSuccess(String responseBody) {
		Message message = handler.obtainMessage();
		message.what = MyInfoEditActivity.MSG_DELETE_SUCCESS;
		message.arg1 = messageArg;
		handler.sendMessage(message);
	}

	@Override
	public void handleFailure(String responseBody) {
		Message message = handler.obtainMessage();
		message.what = MyInfoEditActivity.MSG_DELETE_FAILURE;
		message.arg1 = messageArg;
		handler.sendMessage(message);
	}

}
