/*
 * Writes call-record messages into the local message database after calls. The static record
 * methods check the run mode, then save a sent or received message at once when the peer's
 * UserBasic is given. When it is missing, fetchUserThenRecord builds an instance holding the mode
 * and ids and posts a RequestRunnable on the main looper. The instance's endpoint onSuccess then
 * parses the user detail and saves the message that the mode selects. Helpers also build,
 * serialize and apply the ExtraJson that carries peer user info on messages.
 */
package com.drasatia.talk.library;

import android.os.Handler;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.ExtraJson;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.model.CallResult;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

/**
 * 创建本地通话记录消息
 */
public class UserCallRecord implements ResponseListener {
	private static final String TAG = "com.drasatia.talk.library.UserCallRecord";
	
	/**
	 * Selects the save path that onSuccess takes after the user fetch: MODE_SEND goes to
	 * recordSentCall, MODE_RECEIVE to saveReceivedMessage.
	 */
	private static final int MODE_SEND = 0;
	private static final int MODE_RECEIVE = 1;
	
	private int mode;
	private String msgId;
	private String userId;
	private int subType;

	public UserCallRecord(int mode, String msgId, String userId, int subType) {
		this.mode = mode;
		this.msgId = msgId;
		this.userId = userId;
		this.subType = subType;
	}

	/**
	 * Builds a missed-call message without saving it. It uses a fresh message id, the
	 * contact-record conversation type, the CALL_MISS label as content, and the peer's user id
	 * from basic next to the caller's own id.
	 */
	public static JuziMessage createMissedCallMessage(UserBasic basic) {
		String msgId = ToastUtil.generateMessageId();
		String myId = JuziMessage.getMyId();
		String userId = String.valueOf(basic.getUserId());
		JuziMessage message = JuziMessage.createSingleSenderMsg(msgId, 1, userId, myId, userId,
		                                                        CallResult.CALL_MISS.getLabel(), JuziMessage.MessageSource.im, JuziConversation.TYPE_CONTACT_RECORD);
		message.setBasic(basic);
		message.setSubType(JuziMessage.CallRecordType.missed);
		return message;
	}

	public static void recordOutgoingCall(String msgId, String callId, UserBasic basic, String url, int subType) {
		//非好友通话不需要记录会话
		int mode = RunTimeConfig.getInstance().getMode();
		if (mode != 3) {
			AppManager.log('w', TAG, "当前为非好友通话，不创建消息,run mode--->" + mode);
			return;
		}
		if(basic==null){
			AppManager.log('w', TAG, "对方信息为空，获取对方信息");
			// The callId is passed in the userId slot of the fetch. onSuccess later replaces it
			// with the fetched user's id, which then fills the callId argument of the save.
			fetchUserThenRecord(MODE_SEND, msgId, callId, url, subType);
		}else{
			recordSentCall(msgId, callId, basic, subType);
		}
	}
	
	public static void recordIncomingCall(String msgId, String callId, UserBasic basic, String url, int subType) {
		//非好友通话不需要记录会话
		int mode = RunTimeConfig.getInstance().getMode();
		if (mode != 3) {
			AppManager.log('w', TAG, "当前为非好友通话，不创建消息,run mode--->" + mode);
			return;
		}
		if(basic==null){
			AppManager.log('w', TAG, "对方信息为空，获取对方信息");
			fetchUserThenRecord(MODE_RECEIVE, msgId, callId, url, subType);
		}else{
			saveReceivedMessage(msgId, callId, basic, subType);
		}
	}
	
	/**
	 * Like recordIncomingCall, but force skips the run-mode check. Both branches record as
	 * received, so this path never creates a sent message.
	 */
	public static void recordCallForced(String msgId, String callId, UserBasic basic, String url, int subType,boolean force) {
		//非好友通话不需要记录会话
		int mode = RunTimeConfig.getInstance().getMode();
		if (mode != 3 && !force) {
			AppManager.log('w', TAG, "当前为非好友通话，不创建消息,run mode--->" + mode);
			return;
		}
		if(basic==null){
			AppManager.log('w', TAG, "对方信息为空，获取对方信息");
			fetchUserThenRecord(MODE_RECEIVE, msgId, callId, url, subType);
		}else{
			saveReceivedMessage(msgId, callId, basic, subType);
		}
	}
	
	public static void recordSentCall(String msgId, String callId, UserBasic basic, int subType) {
		saveSentMessage(ToastUtil.generateMessageId(), msgId, callId, basic, subType);
	}

	public static void saveSentMessage(String localId, String msgId, String callId, UserBasic basic, int subType) {
		AppManager.log('i', TAG, "开始创建本地发送消息");
		String myId = JuziMessage.getMyId();
		String source = JuziMessage.MessageSource.local;
		JuziMessage message = JuziMessage.createSingleSenderMsg(localId, 1, callId, myId, callId, msgId, source, JuziConversation.TYPE_CONTACT_RECORD);
		message.setBasic(basic);
		message.setSubType(subType);
		// The refresh flag is set only when the save returns without throwing. Any exception is
		// printed and swallowed, so callers get no failure signal.
		try {
			JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
			//需要设置刷新标志
			JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void saveReceivedMessage(String msgId, String callId, UserBasic basic, int subType) {
		AppManager.log('i', TAG, "开始创建本地接收消息");
		String localId = ToastUtil.generateMessageId();
		String source = JuziMessage.MessageSource.local;
		// The peer's user id is read from basic here, so basic must be non-null. The record
		// methods reach this only after their null check, and onSuccess reaches it only after
		// checking the fetched basic.
		JuziMessage message = JuziMessage.createReceiveMsg(localId, null, 1, JuziMessage.GROUP_PERSON, callId, String.valueOf(basic.getUserId()), JuziMessage.getMyId(), msgId, source,
		                                                   JuziConversation.TYPE_CONTACT_RECORD);
		message.setBasic(basic);
		message.setSubType(subType);
		try {
			JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
			//需要设置刷新标志
			JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ExtraJson buildExtraJson(UserBasic info, int conversationType) {
		ExtraJson json = new ExtraJson();
		if (info != null) {
			json.setChargeRate(info.getChargeRate());
			json.setUserId(info.getUserId());
			json.setNickName(info.getDisplayName());
			json.setHeaderThumb(info.getHeaderThumb());
			json.setGender(info.getGender());
		}
		json.setConversationType(conversationType);
		return json;
	}

	/**
	 * Returns an empty string rather than null for a null json, so the result is never null.
	 */
	public static String serializeExtraJson(ExtraJson json) {
		if (json != null) {
			Gson gson = new Gson();
			String extra = gson.toJson(json);
			return extra;
		}
		return "";
	}

	public static void applyExtraJson(String extra, JuziMessage message) {
		ExtraJson extraJson = ExtraJson.parse(extra);
		if (extraJson != null) {
			message.setUserId(extraJson.getUserIdLong());
			//解析extra所带的用户信息
			UserBasic info = ExtraJson.getBasic(extraJson);
			// For contact-record messages, the message's session id moves into the user info's RL
			// VoIP account field and is replaced by the user's id. Example: session id S with user
			// 42 becomes VoIP account S and session id "42".
			if (message.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD) {
				info.setRlVoipAccount(message.getSessionId());
				message.setSessionId(String.valueOf(info.getUserId()));
			}
			message.setBasic(info);
		}
	}
	
	/**
	 * 获取用户信息后再创建通话消息
	 * @param mode 发送-接收标识
	 * @param msgId 消息id
	 * @param userId 用户id
	 * @param url 获取用户信息
	 * @param subType 通话消息子类型
	 */
	private static void fetchUserThenRecord(int mode,String msgId,String userId,String url,int subType){
		UserCallRecord callback = new UserCallRecord(mode, msgId, userId, subType);
		// The handler is bound to the application's main looper, so the request starts on the main
		// thread whatever thread the caller is on.
		Handler handler = new Handler(JuziApplication.mContext.getMainLooper());
		handler.post(new RequestRunnable(url, callback));
	}

	@Override
	public void onSuccess(String response) {

	}

	@Override
	public void onFailure(String response) {

	}

	@Override
	public void onSuccess(String response, ApiEndpoint endpoint) {
		// Only the two user-detail endpoints are handled. Other endpoints and the failure
		// callbacks do nothing, so a failed fetch records nothing.
		switch (endpoint) {
			case USER_RL_DETAIL:
			case USERS_FY_DETAIL:
				SelfUserInfo self = new Gson().fromJson(response, SelfUserInfo.class);
				// Each level of the SelfUserInfo, UserDetail, UserBasic chain is null-checked, so
				// any missing level skips the record.
				UserDetail user = self != null ? self.getUser() : null;
				UserBasic basic = user != null ? user.getUserBasic() : null;
				if (basic != null) {
					userId = String.valueOf(basic.getUserId());
					switch (mode) {
						case MODE_SEND:
							recordSentCall(msgId, userId, basic, subType);
							break;
						case MODE_RECEIVE:
							saveReceivedMessage(msgId, userId, basic, subType);
							break;
					}
				}
				break;
		}
	}

	@Override
	public void onFailure(String response, ApiEndpoint endpoint) {

	}
}
