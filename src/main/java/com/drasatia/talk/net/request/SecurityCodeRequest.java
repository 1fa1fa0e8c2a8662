/*
 * Requests a security code for a phone number with a GET that carries the verification type; the
 * caller's handler is used as given, with no substitute when it is null.
 */
package com.drasatia.talk.net.request;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 安全码请求接口
 */
public class SecurityCodeRequest {

	/**
	 * 发送安全验证码
	 * 
	 * @param phoneNumber
	 * @param type
	 * @param handler
	 */
	public static void sendSecurityCode(String phoneNumber, int type, BaseResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		params.put("codeVerificationType", type);
		AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.SECURITIES_CODE.getPath(), params, handler);
	}

}
