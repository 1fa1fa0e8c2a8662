/*
 * Polls the server once per second on the main thread for the state of a random match and passes
 * parsed results to one listener. One shared instance holds the listener, the request model, the
 * elapsed time and a timed-out flag. startPollingWithTimeout resets these and posts LoopTask,
 * which counts time, sends one GET per tick and posts itself again. Responses come back through
 * onSuccess with the endpoint label and are handled in doActionOnMatching. Polling ends when the
 * timeout is reached, when pausePolling removes the task, or after release clears the handler and
 * task.
 */
package com.drasatia.talk.net.request;

import android.os.Handler;
import android.os.Looper;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.MatchCheckListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.RandomMatchCheck;
import com.drasatia.talk.entity.netresponse.RandomMatchPostModel;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 等待随机匹配建立过程的轮询
 * 
 * 使用单例模式，轮询任务在主线程中执行
 * 
 * 退出的时候，销毁轮询对象
 * 
 *          用法：
 * 
 * 			请在OnCreate方法中调用setListener()和setPostModel()方法，对轮询检查和轮询结果回调进行设置，设置PostModel需要包含version和index
 * 	 		在OnStart中调用startPolling()方法，开启轮询检查，注意检查是否在随机匹配准备好前就开启了轮询。（仅开启轮询，不重置轮询检查回调、PostModel等）
 * 	 		在OnPause中调用pausePolling()方法，暂停轮询（仅暂停轮询，不会初始化轮询检查回调、PostModel等，但会重置轮询状态，轮询时间会被清空）
 * 	 		在OnDestory中调用release()方法，释放所有相关的资源
 * 
 */
public class RandomMatchLoopCheck implements ResponseListener {

	private static final String TAG = "com.drasatia.talk.net.request.RandomMatchLoopCheck";

	/**
	 * 轮询间隔时间
	 */
	private static final int POLL_INTERVAL_MS = 1 * 1000;// 1秒

	/**
	 * 单例
	 */
	private static RandomMatchLoopCheck instance;

	/**
	 * 是否超时
	 */
	private boolean timedOut;
	/**
	 * 已经消耗的时间,单位毫秒
	 */
	private long elapsedMs;
	/**
	 * 猥琐超时时间
	 */
	private long timeoutMs;

	/**
	 * 本地数据模型
	 */
	private RandomMatchPostModel postModel;

	private MatchCheckListener listener;

	/**
	 * 轮询任务
	 */
	private LoopTask pollTask = new LoopTask();

	/**
	 * 轮询Handler
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 不允许直接构造
	 */
	private RandomMatchLoopCheck() {
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static RandomMatchLoopCheck getInstance() {
		// The instance is created on first use, and again after release clears this field.
		if (instance == null) {
			instance = new RandomMatchLoopCheck();
		}
		return instance;
	}

	/**
	 * 设置回调监听
	 * 
	 * 该方法应该在onCreate方法中尽早被调用
	 * 
	 * @param listener
	 */
	public void setListener(MatchCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取接口所需参数
	 * 
	 * @return
	 */
	public RandomMatchPostModel getPostModel() {
		return postModel;
	}

	/**
	 * 设置接口所需参数
	 * 
	 * 该方法应该在onCreate方法中尽早被调用
	 * 
	 * @param postModel
	 */
	public void setPostModel(RandomMatchPostModel postModel) {
		this.postModel = postModel;
	}

	/**
	 * 查看循环检查是否准备好
	 * 
	 * @return
	 */
	public boolean isReady() {
		// This is false only after release. LoopTask checks it before posting itself again.
		return handler != null && pollTask != null;
	}

	/**
	 * 重置轮询状态
	 */
	private void resetState() {
		// The count starts one interval below zero because each run adds the interval before it
		// checks, so the first run sees 0 ms. With a 5000 ms timeout, the runs at 0, 1000, 2000,
		// 3000 and 4000 fetch, and the sixth run, at 5000, times out.
		elapsedMs = -1 * POLL_INTERVAL_MS;
		timedOut = false;
	}

	/**
	 * 启动轮询
	 */
	public void startPolling() {
		startPollingWithTimeout(0);
	}

	/**
	 * 设定猥琐超时时长启动轮询
	 * 
	 * @param timeout
	 *            猥琐超时值，如果timeout小于等于零则不对超时进行判断
	 */
	public void startPollingWithTimeout(long timeout) {
		// 检查是否可以启动轮询
		if (!isReady()) {
			AppManager.log('e', TAG, "\u5faa\u73af\u6761\u4ef6\u4e0d\u5177\u5907");
			return;
		}

		// Any pending task is removed before the reset, so starting twice never leaves two chains
		// posting themselves.
		AppManager.log('i', TAG, "\u5f00\u59cb\u8f6e\u8be2\u68c0\u67e5");
		// 先停止轮询任务
		removeCallbacks();
		// 然后初始化状态
		resetState();
		// A timeout of zero or less is never checked, so polling runs until it is paused or
		// released.
		this.timeoutMs = timeout;
		// 然后开启轮训
		handler.post(pollTask);
	}

	/**
	 * 停止轮询
	 */
	public void pausePolling() {
		AppManager.log('i', TAG, "\u6682\u505c\u8f6e\u8be2\u68c0\u67e5");
		// Pausing clears the elapsed time, so the next start counts from zero again.
		resetState();
		removeCallbacks();
	}

	/**
	 * 完全卸载轮询检查
	 */
	public void release() {
		AppManager.log('i', TAG, "\u9000\u51fa\u8f6e\u8be2\u68c0\u67e5");
		// The pending task must be removed before the fields are cleared, because removeCallbacks
		// does nothing once the handler or task is null.
		removeCallbacks();
		instance = null;
		listener = null;
		pollTask = null;
		handler = null;
	}

	/**
	 * 移除轮询任务
	 */
	private void removeCallbacks() {
		if (handler == null || pollTask == null) {
			return;
		}

		try {
			handler.removeCallbacks(pollTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 轮询任务
	 */
	class LoopTask implements Runnable {

		@Override
		public void run() {
			// Time is counted per tick rather than measured, so each tick is taken as a full
			// interval.
			elapsedMs += POLL_INTERVAL_MS;
			// 检查是否超时了
			if (timeoutMs > 0 && elapsedMs >= timeoutMs) {
				AppManager.log('w', TAG, "\u8f6e\u8be2\u8d85\u65f6\uff0c\u505c\u6b62\u8f6e\u8be2");
				timedOut = true;
				
				// 回调等待超时结果
				if (listener != null) {
					// The task is not posted again here, so polling stops. timedOut then makes
					// doActionOnMatching drop any response that arrives later.
					listener.onMatchStart();
				}
			} else {
				// The request is sent first, and the next tick is scheduled whether or not this
				// response has arrived.
				fetchMatchStatus();
				// 继续循环调用本方法
				if (!isReady()) {
					// If release ran in the meantime, the chain ends without posting again.
					AppManager.log('e', TAG, "loopHandler\u6216runnable\u4e3a\u7a7a");
					return;
				}
				handler.postDelayed(pollTask, POLL_INTERVAL_MS);
			}
		}
	}

	/**
	 * 实际附加数据到轮询接口，检查结果
	 */
	private void fetchMatchStatus() {
		// 附加数据到接口
		RequestParams params = null;
		// Without a post model, the GET is sent with no query parameters.
		if (postModel != null) {
			params = new RequestParams();
			params.put("version", postModel.getVersion());
			params.put("index", postModel.getIndex());
		}

		// 进入轮询链接接口
		AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.ANONYMOUS_MATCH_GET.getPath(), params,
				new SynchronousResponseHandler(null, this, ApiEndpoint.ANONYMOUS_MATCH_GET));

	}

	@Override
	public void onSuccess(String content, ApiEndpoint label) {
		// The response handler was built with this object and the ANONYMOUS_MATCH_GET label, so
		// only that label reaches the parser. Any other label is ignored.
		switch (label) {
		case ANONYMOUS_MATCH_GET:
			// 进入轮询监听
			doActionOnMatching(content);
			break;

		default:
			break;
		}
	}

	/**
	 * 进入匹配轮询结果的处理
	 * 
	 * 该方法会判断是否超时，只有未超时的条件下才会通知listener
	 * 
	 * @param json
	 */
	private void doActionOnMatching(String json) {
		if (listener == null) {
			AppManager.log('e', TAG, "\u6ca1\u6709\u8bbe\u7f6e\u968f\u673a\u5339\u914d\u68c0\u67e5\u56de\u8c03");
			return;
		}

		// 已超时则不处理
		if (timedOut) {
			AppManager.log('e', TAG, "\u8f6e\u8be2\u8d85\u65f6\uff0c\u4e0d\u5904\u7406\u7ed3\u679c\u8fd4\u56de");
			return;
		}

		// 生成解析结果，并回调
		RandomMatchCheck status = RandomMatchCheck.parse(json);

		// A null parse result produces no callback. A result with a non-null anonymous value
		// counts as success, and any other result counts as failure.
		if (status != null) {
			if (status.getAnonymous() != null) {
				// 检查成功
				listener.onCheckSuccess(status);
			} else {
				// 检查失败
				listener.onCheckFailed(status);
			}
		}

	}

	/**
	 * Failures are ignored, and polling keeps to its own schedule.
	 */
	@Override
	public void onFailure(String errorMessage, ApiEndpoint endpoint) {
	}

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(String errorMessage) {
	}

}
