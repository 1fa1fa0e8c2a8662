/*
 * Sends user-related requests: a friend check, broken friends, and reports of users and of chat
 * rooms. Each one uses the given activity as the client context and the caller's handler. The
 * friend check and the user report put the id into the path template, and the other two send it as
 * a parameter.
 */
package com.drasatia.talk.net.request;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserRequest {

	/**
	 * 好友关系检查
	 * 
	 * @param baseActivity
	 * @param friendId
	 * @param handler
	 */
	public static void checkFriend(BaseActivity baseActivity, long friendId, BaseResponseHandler handler) {
		// friendId is formatted into the endpoint path, and no query parameters are sent.
		String path = String.format(ApiEndpoint.USERS_ME_FRIENDS_CHECK.getPath(), friendId);
		AppClient.getInstance(baseActivity).get(path, null, handler);
	}

	/**
	 * 被删除的好友
	 * 
	 * @param baseActivity
	 * @param userId
	 * @param handler
	 */
	public static void getBrokenFriends(BaseActivity baseActivity, long userId, BaseResponseHandler handler) {
		RequestParams params = new RequestParams();
		// This request fetches data but is a POST, with userId sent as a form parameter.
		params.put("userId", userId);
		String path = ApiEndpoint.USERS_ME_FRIENDS_BROKEN.getPath();
		AppClient.getInstance(baseActivity).post(path, params, handler);
	}

	/**
	 * 举报某个用户
	 * 
	 * @param baseActivity
	 * @param callerUserId
	 * @param reason
	 * @param handler
	 */
	public static void reportUser(BaseActivity baseActivity, long callerUserId, String reason, BaseResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("reason", reason);
		// The reported user's id goes into the path, and only the reason is sent as a parameter.
		String path = String.format(ApiEndpoint.USER_REPORT.getPath(), callerUserId);
		AppClient.getInstance(baseActivity).post(path, params, handler);
	}

	/**
	 * 举报匿名房间
	 * 
	 * @param baseActivity
	 * @param chatRoomId
	 * @param comment
	 * @param handler
	 */
	public static void reportChatRoom(BaseActivity baseActivity, long chatRoomId, String comment, BaseResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Both the room id and the comment are sent as form parameters to a fixed path.
		params.put("chatRoomId", chatRoomId);
		params.put("comment", comment);
		AppClient.getInstance(baseActivity).post(ApiEndpoint.CHAT_ROOM_REPORT.getPath(), params, handler);
	}
}
