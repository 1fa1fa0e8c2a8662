/*
 * Wraps one asynchronous and one synchronous loopj HTTP client behind a process-wide instance.
 * Requests go either to a configured base URL plus a relative path or to an absolute URL. init
 * reads baseUrl and timeOut from ConfigManager and gives both clients the same user agent,
 * headers, timeout and PersistentCookieStore, so a cookie set by one request is sent by later
 * calls on either client. Relative calls go through buildUrl, while the absolute variants bypass
 * it.
 */
package com.drasatia.talk.net;

import android.content.Context;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;

/**
 * 网络组件
 * 
 * 
 */
public class AppClient {
	private static String logTag = "com.drasatia.talk.net.AppClient";
	private static AppClient instance;
	
	private String baseUrl;
	PersistentCookieStore cookieStore;
	private List<Cookie> cookies;
	private AsyncHttpClient asyncClient;
	private SyncHttpClient syncClient;
	
	/**
	 * Timeout in milliseconds, used when ConfigManager supplies no usable timeOut value.
	 */
	private int defaultTimeout = 2000;
	private int timeout = defaultTimeout;

	private AppClient(Context context) {
		init(context);
	}

	/**
	 * Creates the single instance on the first call, which is the only time the context is used.
	 * Later calls return the existing instance whatever context they pass.
	 */
	public static AppClient getInstance(Context context) {
		if (instance == null)
			instance = new AppClient(context);
		return instance;
	}
	
	public static AppClient getInstance() {
		return getInstance(JuziApplication.mContext);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		baseUrl = ConfigManager.getInstance().getValue("baseUrl");
		String timeOutStr = ConfigManager.getInstance().getValue("timeOut");
		// When ToastUtil.isEmpty reports the value empty, the 2000 ms default stays. Otherwise a
		// non-numeric value makes parseInt throw NumberFormatException out of init.
		if (!ToastUtil.isEmpty(timeOutStr))
			timeout = Integer.parseInt(timeOutStr);
		// 异步Http请求客户端
		asyncClient = new AsyncHttpClient();
		asyncClient
				.setUserAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
		asyncClient.setTimeout(timeout);
		asyncClient.addHeader("Source", "Android");
		asyncClient.addHeader("VersionCode",
				Integer.toString(DeviceUtils.getVersionCode(context)));
		// http请求cookie
		cookieStore = new PersistentCookieStore(context);
		asyncClient.setCookieStore(cookieStore);
		// A snapshot of the stored cookies taken at start-up; getCookies refreshes it.
		cookies = cookieStore.getCookies();
		// 同步Http请求客户端
		syncClient = new SyncHttpClient();
		syncClient
				.setUserAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
		syncClient.setTimeout(timeout);
		syncClient.addHeader("Source", "Android");
		syncClient.addHeader("VersionCode",
				Integer.toString(DeviceUtils.getVersionCode(context)));
		// This is the same store instance the async client uses, so both clients send and persist
		// the same cookies.
		syncClient.setCookieStore(cookieStore);
	}

	public void clearCookies() {
		// setCookieStore put the persistent store into the async client's HttpContext under
		// COOKIE_STORE. Clearing it here therefore empties the shared store, persisted cookies
		// included, for both clients.
		CookieStore cookies = (CookieStore) asyncClient.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		cookies.clear();
	}
	
	/**
	 * 生成url
	 * 
	 * @param url
	 * @return
	 */
	private String buildUrl(String url) {
		StringBuffer sb = new StringBuffer();
		// Plain concatenation with no separator: base srv/ and path users/online give
		// srv/users/online, so the slash must come from one of the two sides.
		sb.append(baseUrl);
		sb.append(url);
		url = sb.toString();
		AppManager.log('i', logTag, url);
		return url;
	}

	/**
	 * Get请求
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 */
	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params != null)
			AppManager.log('i', logTag, params.toString());
		asyncClient.get(buildUrl(url), params, handler);
	}

	/**
	 * Get同步请求
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 */
	public void getSync(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params != null)
			AppManager.log('i', logTag, params.toString());
		// The sync client runs the request on the calling thread and returns after the handler has
		// run, so this must not be called on Android's main thread.
		syncClient.get(buildUrl(url), params, handler);
	}

	/**
	 * Get请求
	 * 
	 * @param baseUrl
	 * @param params
	 * @param handler
	 */
	public RequestHandle getAbsolute(String baseUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params != null)
			AppManager.log('i', logTag, params.toString());
		AppManager.log('i', logTag, baseUrl);
		// Returns the RequestHandle so the caller can cancel the request; the relative get
		// discards its handle.
		return asyncClient.get(baseUrl, params, handler);
	}

	public void getSyncAbsolute(String baseUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params != null)
			AppManager.log('i', logTag, params.toString());
		AppManager.log('i', logTag, baseUrl);
		syncClient.get(baseUrl, params, handler);
	}

	/**
	 * 无拼接url Post请求
	 * 
	 * @param path
	 * @param params
	 * @param handler
	 */
	public void postAbsolute(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params != null)
			AppManager.log('i', logTag, params.toString());
		AppManager.log('i', logTag, path);
		// buildUrl is not applied here, so path must already be a full URL.
		asyncClient.post(path, params, handler);
	}

	/**
	 * 拼接url Post请求
	 * 
	 * @param path
	 * @param params
	 * @param handler
	 */
	public void post(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params != null)
			AppManager.log('i', logTag, params.toString());
		asyncClient.post(buildUrl(path), params, handler);
	}

	/**
	 * 获取cookies
	 * 
	 * @return
	 */
	public List<Cookie> getCookies() {
		cookies = cookieStore.getCookies();
		return cookies;
	}

}
