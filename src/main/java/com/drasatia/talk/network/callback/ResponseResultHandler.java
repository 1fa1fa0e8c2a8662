/*
 * Forwards both outcomes to the listener with the endpoint; for the login, register, code and
 * device-verify endpoints it also shows an alert dialog built from the parsed error code and
 * message.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.net.ApiEndpoint;

public class ResponseResultHandler extends BaseResponseHandler {

	public ResponseResultHandler(BaseActivity activity, ResponseListener listener, ApiEndpoint callback) {
		super(activity, listener, callback);
	}

	@Override
	public void handleSuccess(String responseBody) {
		listener.onSuccess(responseBody, callback);
	}

	@Override
	public void handleFailure(String responseBody) {
		listener.onFailure(responseBody, callback);
		
		// For these endpoints a body with err_code has already been shown by the base class unless
		// the request is silent, so the user may see both that message and this dialog.
		switch (callback) {
			case SECURITIES_LOGIN:
			case SECURITIES_REGISTER:
			case SECURITIES_CODE:
			case USERS_ME_DEVICE_VERIFY:
				ResponseResult result = ResponseResult.parse(responseBody);
				if(result != null) {
					int errorCode = Integer.parseInt(result.getErr_code());
					if(activity != null)activity.showAlertDialog(errorCode, "警告", result.getErr_msg(), "确定");
				}
				break;
			default:
				break;
		}
	}

}
