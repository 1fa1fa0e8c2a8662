/*
 * Base for the app's HTTP response handlers, turning the async client's byte callbacks into string
 * calls to handleSuccess or handleFailure after dismissing the activity's loading view. A JSON
 * body carrying "err_code" counts as a failure even on an HTTP success, and handleErrorBody first
 * shows its code to the user. Transport failures without a usable JSON body get a network toast
 * from showNetworkError. The silent flag suppresses both kinds of user message but never stops the
 * handleFailure call.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

	private final String logTag = "com.drasatia.talk.net.response.BaseResponseHandler";
	
	protected BaseActivity activity;
	protected ResponseListener listener;
	protected ApiEndpoint callback;
	protected boolean silent;
	
	public BaseResponseHandler(BaseActivity activity, ResponseListener listener) {
		this(activity, listener, null, false);
	}
	public BaseResponseHandler(BaseActivity activity, ResponseListener listener, boolean silent) {
		this(activity, listener, null, silent);
	}
	public BaseResponseHandler(BaseActivity activity, ResponseListener listener, ApiEndpoint callback) {
		this(activity, listener, callback, false);
	}
	public BaseResponseHandler(BaseActivity activity, ResponseListener listener, ApiEndpoint callback, boolean silent) {
		this.activity = activity;
		this.listener = listener;
		this.callback = callback;
		this.silent = silent;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(activity != null)activity.dismissLoading();
		AppManager.log('i', logTag, "status code-->" + statusCode);
		
		// A null or empty body is reported as a failure with a null string.
		if(responseBody != null && responseBody.length > 0) {
			String content = new String(responseBody);
			AppManager.log('v', logTag, "response-->" + content);
			
			try {
				JSONObject jsonObj = new JSONObject(content);
				if(jsonObj.has("err_code")) {
					this.handleErrorBody(jsonObj);
					// Passes the re-serialized JSON rather than the raw text, so key order and
					// spacing may differ from what the server sent.
					this.handleFailure(jsonObj.toString());
				} else {
					this.handleSuccess(content);
				}
			} catch (JSONException e) {
				this.handleSuccess(content);
			}
		} else {
			AppManager.log('e', logTag, "无返回数据");
			this.handleFailure(null);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if(activity != null)activity.dismissLoading();
		AppManager.log('e', logTag, "status code-->" + statusCode);
		
		if(responseBody != null && responseBody.length > 0) {
			String content = new String(responseBody);
			AppManager.log('e', logTag, "error response-->" + content);
			
			try {
				JSONObject jsonObj = new JSONObject(content);
				// Every JSON error body goes to handleErrorBody, even one without err_code;
				// getString then throws, the exception is caught there, and no message is shown.
				this.handleErrorBody(jsonObj);
				this.handleFailure(jsonObj.toString());
			} catch (JSONException e) {
				AppManager.log('e', logTag, "非 JSON数据-->" + content);
				this.showNetworkError(error);
				this.handleFailure(null);
				e.printStackTrace();
			} catch (Exception e) {
				AppManager.log('e', logTag, "未知错误-->" + content);
				this.showNetworkError(error);
				this.handleFailure(null);
				e.printStackTrace();
			}
		} else {
			AppManager.log('e', logTag, "无返回数据");
			
			this.showNetworkError(error);
			
			this.handleFailure(null);
		}
	}
	
	/**
	 * Receives the raw text of a success body that is either not JSON or JSON without err_code.
	 */
	public abstract void handleSuccess(String responseBody);
	/**
	 * 错误消息已经在基类中统一处理，只需要处理 UI事件即可
	 */
	public abstract void handleFailure(String responseBody);
	
	private void showNetworkError(Throwable error) {
		if(silent) {
			AppManager.log('d', logTag, "silent request,cancel debug error code");
			return;
		} else {
			if(error == null) {
				ToastUtil.show("你的网络不太稳定");
			} else {
				error.printStackTrace();
				
				// Matching is on the lowercased class name and message, checked in order:
				// "java.net.SocketTimeoutException: ..." contains "timeout" and gets the timeout
				// toast, while an error matching none of the three substrings gets the generic
				// toast.
				String errStr = error.toString().toLowerCase(Locale.getDefault());
				
				AppManager.log('v', logTag, "error string-->" + errStr);
				if(errStr.contains("timeout")) {
					ToastUtil.show("连接超时，你的网络不太给力哦");
				} else if(errStr.contains("network")) {
					ToastUtil.show("没有网络连接，请检查网络设置");
				} else if (errStr.contains("connectexception")) {
					ToastUtil.show("没有网络连接，请检查网络设置");
				} else {
					ToastUtil.show("你的网络好像有点问题");
				}
			}
		}
	}
	
	private void handleErrorBody(JSONObject obj) {
		
		if(silent) {
			AppManager.log('d', logTag, "silent request,cancel debug error code");
			return;
		}
		
		try {
			String errCode = obj.getString("err_code");
			String errMsg = obj.getString("err_msg");

			// err_code arrives as a string and is parsed here; a non-numeric code throws
			// NumberFormatException and a missing err_msg throws JSONException, both caught with
			// nothing shown.
			switch (Integer.parseInt(errCode)) {
				// 12000 and 19000 open dialogs only when an activity is attached, 90001 shows
				// nothing, and every other code toasts the server's err_msg.
				case 12000:
					if (activity != null)
						activity.showAlertDialog(12000, "提示", "登录信息失效,请重新登录", "确定");
					break;
				case 19000:
					if (activity != null)
						activity.showUpdateDialog(errMsg);
					break;
				case 90001:
					// do nothing
					break;
				default :
					ToastUtil.show(errMsg);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
