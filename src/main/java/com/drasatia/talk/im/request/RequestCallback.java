package com.drasatia.talk.im.request;

import com.drasatia.talk.im.codes.ResultCode;

/**
 * 请求结果的回调
 */
public interface RequestCallback<T> {
	/** 接收到消息返回 */
	void onResult(T t);

	/** 错误码 */
	void onErrorCode(ResultCode resultCode);

	/** 请求异常 */
	void onException(Exception e);

	/** 超时 */
	void onTimeout();

	/** 获取开始时间 */
	long getStartTime();

	/** 每个回调的特定的超时时间 */
	long getTimeout();
}
