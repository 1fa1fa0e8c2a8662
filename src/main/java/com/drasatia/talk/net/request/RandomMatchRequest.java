/*
 * Starts and manages anonymous random matching. startRandomMatch uses the connection state and the
 * run mode to decide whether a new match may begin or which screen to show instead. The other
 * methods send the join, match, quit, cancel, statistics and friend requests. Each request method
 * accepts a null handler and substitutes a SynchronousResponseHandler built with all-null
 * arguments. anonymousJoin stores the chosen topic on the application object, and anonymousMatch
 * attaches a topic only when the application holds one.
 */
package com.drasatia.talk.net.request;

import android.content.Intent;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.activity.AnonymousCallActivity;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.FemaleRandomMatch;
import com.drasatia.talk.activity.MaleRandomMatch;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.call.notify.CallNotifications;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.VersionType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.JPushManager;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 随机匹配接口功能
 */
public class RandomMatchRequest {

	/**
	 * 指明没有话题id
	 */
	public static final long NO_TOPIC_ID = -1;
	/**
	 * 指明话题id无效
	 */
	public static final long INVALID_TOPIC_ID = -2;

	private static final String TAG = "com.drasatia.talk.net.request.RandomMatchInterface";

	/**
	 * 开始随机匹配，进入请求页面，等待链接。或直接通知转入通话界面
	 * 
	 * @param activity
	 * @return 是否启动随机匹配
	 */
	public static boolean startRandomMatch(BaseActivity activity) {
		// The method returns true only when the run mode allows a new random match. Every other
		// branch opens a screen, shows a toast or starts a login, and returns false.
		boolean pass = false;

		// 检查一些状态
		if (!JPushManager.isAliasSet()) {
			// A missing push alias is registered again, but this does not stop the match.
			AppManager.log('w', TAG, "\u522b\u540d\u6807\u7b7e\u672a\u8bbe\u7f6e\u6210\u529f\uff0c\u91cd\u65b0\u8bbe\u7f6e");
			JPushManager.getInstance().setUserAliasAndTags(JuziApplication.mContext, JuziApplication.getUserInfo());
		}

		// 连接通话服务器后才执行下一步
		if (!CallManager.getInstance().getCallController().isOnline()) {
			// When the call server is offline, a login is started and false is returned, so the
			// user must try again after the connection is made.
			ToastUtil.show("\u5c1a\u672a\u8fde\u63a5\u4e0a\u901a\u8bdd\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			// 连接
			CallManager.getInstance().getCallController().login();
			return pass;
		}

		// 根据模式判断下一步步骤
		if (RunTimeConfig.getInstance().isModeAllowed(RunTimeConfig.MODE_RANDOM_MATCH)) {
			pass = true;
		} else if (RunTimeConfig.getInstance().getMode() == RunTimeConfig.MODE_MATCHING) {
			// If a match is already in progress, the match page is reopened instead of starting a
			// new one.
			openRandomMatchPage(activity);
		} else if (RunTimeConfig.getInstance().getMode() == RunTimeConfig.MODE_CALLING) {
			// In calling mode, the method checks whether a current call activity exists. If one
			// does, the user returns to the call; if not, the user goes back to matching.
			if (AnonymousCallActivity.getCurrent() == null) {
				AppManager.log('i', TAG, "\u968f\u673a\u901a\u8bdd\u5df2\u7ed3\u675f\uff0c\u8fdb\u5165\u968f\u673a\u5339\u914d\u9875\u9762");
				// 到随机匹配请求页面
				openRandomMatchPage(activity);
			} else {
				AppManager.log('i', TAG, "\u968f\u673a\u901a\u8bdd\u672a\u7ed3\u675f\uff0c\u8fdb\u5165\u968f\u673a\u901a\u8bdd\u9875\u9762");
				// 直接进入通话
				openRandomChatPage(activity);
			}
		} else {
			RunTimeConfig.getInstance().showModeToast();
		}
		return pass;
	}

	/**
	 * 打开随机匹配页面
	 * 
	 * @param baseActivity
	 */
	public static void openRandomMatchPage(BaseActivity baseActivity) {
		// 根据用户性别，不同处理
		if (JuziApplication.getGender() == UserBasic.GENDER_MALE) {
			// Only the male and female gender values start a screen. Any other value opens
			// nothing, and the same holds in openRandomChatPage.
			baseActivity.startActivity(new Intent(baseActivity, MaleRandomMatch.class));
		} else if (JuziApplication.getGender() == UserBasic.GENDER_FEMAL) {
			baseActivity.startActivity(new Intent(baseActivity, FemaleRandomMatch.class));
		}
	}

	/**
	 * 打开随机聊天页面
	 * 
	 * @param baseActivity
	 */
	public static void openRandomChatPage(BaseActivity baseActivity) {
		// 根据用户性别，不同处理
		if (JuziApplication.getGender() == UserBasic.GENDER_MALE) {
			// Males get the outgoing call intent and females get the incoming one.
			baseActivity.startActivity(CallNotifications.buildVoipOutcallIntent());
		} else if (JuziApplication.getGender() == UserBasic.GENDER_FEMAL) {
			baseActivity.startActivity(CallNotifications.buildVoipIncallIntent());
		}
	}

	/**
	 * 开始随机匹配联网请求，不包含界面转换逻辑
	 * 
	 * @param handler
	 * @param topicId
	 */
	public static void anonymousJoin(BaseResponseHandler handler, long topicId) {
		// 判断是否有话题状态传入
		RequestParams params = null;
		
		if (handler == null) {
			handler = new SynchronousResponseHandler(null, null, null);
		}

		// Only NO_TOPIC_ID skips the parameter. A topicId of 42 is sent as "42", and
		// INVALID_TOPIC_ID is sent as "-2" like any other id.
		if (topicId != RandomMatchRequest.NO_TOPIC_ID) {
			params = new RequestParams();
			params.add("topicId", String.valueOf(topicId));
		}

		// 设置当前通话的状态
		JuziApplication.getInstance().setCurrentCallTopic(topicId);

		// The topic is stored even when it is NO_TOPIC_ID, before the join request is posted.
		AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.ANONYMOUS_JOIN.getPath(), params, handler);
	}

	/**
	 * 退出随机匹配
	 * 
	 * @param handler
	 */
	public static void anonymousQuit(BaseResponseHandler handler) {
		if (handler == null) {
			handler = new SynchronousResponseHandler(null, null, null);
		}

		// Quit, cancel and friend requests are posted with no parameters.
		AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.ANONYMOUS_QUIT.getPath(), null, handler);
	}

	/**
	 * 发起随机匹配申请
	 * 
	 * @param handler
	 */
	public static void anonymousMatch(BaseResponseHandler handler) {
		if (handler == null) {
			handler = new SynchronousResponseHandler(null, null, null);
		}

		// 发起匹配申请
		RequestParams params = new RequestParams();
		// matchMode always carries the new-version code.
		params.put("matchMode", VersionType.NEW_VERSION.getCode());

		// A topic is added only when the application holds a current call topic, which
		// anonymousJoin sets through setCurrentCallTopic.
		if (JuziApplication.getInstance().getCurrentCallTopic() != null) {
			params.put("topicId", JuziApplication.getInstance().getCurrentCallTopic().getAnonymousMatchTopicId());
		}

		AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.ANONYMOUS_MATCH.getPath(), params, handler);
	}

	/**
	 * 取消随机聊天匹配
	 * 
	 * @param handler
	 */
	public static void cancelAnonymousMatch(BaseResponseHandler handler) {
		if (handler == null) {
			handler = new SynchronousResponseHandler(null, null, null);
		}

		// POST
		AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.ANONYMOUS_MATCH_CANCLED.getPath(), null, handler);
	}

	/**
	 * 获取随机匹配统计数据
	 * 
	 * @param handler
	 */
	public static void anonymousStatistic(BaseResponseHandler handler) {
		if (handler == null) {
			handler = new SynchronousResponseHandler(null, null, null);
		}

		// GET
		AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.ANONYMOUS_STATISTIC.getPath(), null, handler);
	}

	/**
	 * 随机匹配添加好友
	 * 
	 * @param handler
	 */
	public static void anonymousFriendRequest(BaseResponseHandler handler) {
		if (handler == null) {
			handler = new SynchronousResponseHandler(null, null, null);
		}

		AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.ANONYMOUS_FRIEND_REQUEST.getPath(), null, handler);
	}
}
