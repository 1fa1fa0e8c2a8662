/*
 * Routes JPush custom-message broadcasts by content type. Friend requests and system notices
 * become JuziMessage records saved through JuziSqliteManager. Private messages are decoded and
 * saved as RemoteMsg on the BackgroundExecutor. Service notifications are shown through
 * NotificationHelper, and anonymous-match results are posted to the Handler registered under
 * HANDLER_ANONYMOUS_KEY. Every type except SYSTEM reads EXTRA_EXTRA as a JSON object whose field
 * named after the type holds the payload text, and one shared instance keeps the handler registry
 * between broadcasts.
 */
package com.drasatia.talk.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.RandomMatchActivity;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JpushMsg;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.NotificationModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.NotificationHelper;
import com.drasatia.talk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JuziPushReceiver extends BroadcastReceiver {
    
    public static final int HANDLER_ANONYMOUS_KEY = 1;
    public static final String ACTION_MESSAGE_RECEIVED = "com.drasatia.talk.MESSAGE_RECEIVED_ACTION";
    public static final String ACTION_CCP_RECEIVE = "com.drasatia.talk.CCP_RECEIVE_MSG_ACTION";
    public static final String TYPE_FRIEND_REQUEST = "FRIEND_REQUEST"; //好友通话请求
    public static final String TYPE_PRIVATE_MSG = "PRIVATE_MSG"; // 用户联系记录
    public static final String TYPE_SYSTEM = "SYSTEM"; //系统消息
    public static final String TYPE_ANONYMOUS_MATCHED = "ANONYS_MATCHED"; //通话匹配
    public static final String TYPE_NOTIFICATION = "NOTIFICATION"; //服务通知

    public static final String KEY_NOTIFICATION_GROUP = "notificationGroupEnum";
    public static final String KEY_INTENT_TYPE = "key_intent_type";
    
    /**
     * Keyed by caller-chosen ints, so registering again under a key replaces the earlier handler;
     * only HANDLER_ANONYMOUS_KEY is read here.
     */
    private SparseArray<Handler> handlers = new SparseArray<Handler>();
    private static final String TAG = "com.drasatia.talk.receiver.BaseJuziReceiver";
    
    
    private static JuziPushReceiver instance;
    private SharedPreferences preferences;
    
    /**
     * The context argument is not stored.
     */
    private JuziPushReceiver(Context context) {
        NotificationHelper.getInstance();
	}
    
    /**
     * Creates the shared instance on the first call; the context matters only then and is ignored
     * on later calls.
     */
    public static JuziPushReceiver getInstance(Context context) {
        if(instance == null) {
            instance = new JuziPushReceiver(context);
        }
        
        return instance;
    }
	
    
    public void registerHandler(int key, Handler handler) {
        handlers.put(key, handler);
    }
    
    public void unregisterHandler(int key) {
        handlers.remove(key);
    }
    
    public void clearHandlers() {
        handlers.clear();
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		// Only this action is dispatched; any other action reaching this receiver is ignored.
		if (action.equals(JuziPushReceiver.ACTION_MESSAGE_RECEIVED)) {
		    AppManager.log('d' , TAG , "极光推送");
			dispatch(context, extras);

		}
	}
	
	
	private void dispatch(Context context, Bundle extras) {
		// A content type matching none of the five constants falls through every branch, and the
		// push is dropped.
		String type = extras.getString(JPushInterface.EXTRA_CONTENT_TYPE);

		if (type.equals(TYPE_FRIEND_REQUEST)) {             //好友请求
			AppManager.log('d' , TAG , "好友通话权限");
			this.handleFriendRequest(context, extras);

		} else if (type.equals(TYPE_SYSTEM)) {              //系统通知消息
		    AppManager.log('d' , TAG , "系统通知消息");
			this.handleSystemNotify(context, extras);

		} else if (type.equals(TYPE_ANONYMOUS_MATCHED)) {   //随机电话匹配消息
		    AppManager.log('d' , TAG , "随机电话匹配消息");
			this.handleAnonymousMatched(context, extras);
			
		} else if (type.equals(TYPE_PRIVATE_MSG)) {        //用户联系记录
		    AppManager.log('d' , TAG , "用户联系记录消息");
			this.handlePrivateMessage(context, extras);
			
		} else if(type.equals(TYPE_NOTIFICATION)) {        //服务通知消息
		    AppManager.log('d' , TAG , "服务通知消息");
		    this.handleServiceNotification(context, extras);
		}

	}
	
	@SuppressLint("UseSparseArrays")
    private void handleServiceNotification(Context context, Bundle extras) {
        // The payload is the text of the NOTIFICATION field inside the EXTRA_EXTRA JSON; invalid
        // JSON or a missing field is printed and no notification is shown.
        String data = extras.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject object = new JSONObject(data);
            data = object.getString(TYPE_NOTIFICATION);
            NotificationModel model = NotificationModel.parse(data, NotificationModel.class);
           
            NotificationHelper.getInstance().notify(context, model);
          
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleAnonymousMatched(Context context, Bundle extras) {

		String content = extras.getString(JPushInterface.EXTRA_EXTRA);
		try {
			JSONObject object = new JSONObject(content);
			// On any parse failure the content becomes an empty string, so a registered handler is
			// still told about the match, with an empty obj.
			content = object.getString(TYPE_ANONYMOUS_MATCHED);
		} catch (JSONException e) {
			e.printStackTrace();
			content = "";
		}

		// If no handler is registered under HANDLER_ANONYMOUS_KEY, the result is discarded;
		// otherwise it arrives on the handler's thread with what set to MSG_MATCH_INFO and the
		// field text as obj.
		Handler handler = this.handlers.get(HANDLER_ANONYMOUS_KEY);
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = RandomMatchActivity.MSG_MATCH_INFO;
			message.obj = content;
			handler.sendMessage(message);
		}
	}

	/**
	 * 处理好友消息通信
	 */
	private void handleFriendRequest(Context context, Bundle extras) {

		String id = extras.getString(JPushInterface.EXTRA_MSG_ID);
		String content = extras.getString(JPushInterface.EXTRA_EXTRA);

		// A message created with defaults is saved only if parseFriendRequest completes.
		JuziMessage message = JuziMessage.createReceiveMsg(id, null, 1, JuziMessage.GROUP_PERSON, "CALLAPPLY", null,
				null, null, JuziMessage.MessageSource.jpush, JuziConversation.TYPE_CALL_APPLY);

		// parseFriendRequest fills the sender, recipient, timestamps, comment and user info into
		// message and returns null on any JSON error, in which case nothing is saved.
		if (parseFriendRequest(content, message) == null) {
			return;
		}

		try {
			// hasPendingRefresh is set only after saveMessageInBack returns; an exception from
			// either step is printed and swallowed.
			JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
			JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理系统通知
	 */
	private void handleSystemNotify(Context context, Bundle extras) {

		String id = extras.getString(JPushInterface.EXTRA_MSG_ID);
		// The system text is taken from EXTRA_MESSAGE as is, with no JSON parsing, and stored as a
		// SYSTEM message addressed to the current user.
		String content = extras.getString(JPushInterface.EXTRA_MESSAGE);

		JuziMessage message = JuziMessage.createReceiveMsg(id, null, 1, JuziMessage.GROUP_PERSON, "SYSTEM",
				"SYSTEM", JuziMessage.getMyId(), content, JuziMessage.MessageSource.jpush, JuziConversation.TYPE_SYSTEM);

		try {
			JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
			JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handlePrivateMessage(Context context, Bundle extras) {
		String id = extras.getString(JPushInterface.EXTRA_MSG_ID);
		String content = extras.getString(JPushInterface.EXTRA_EXTRA);

		try {
			JSONObject object = new JSONObject(content);
			// The PRIVATE_MSG field holds encoded text that saveRemoteMessage decodes; JSON errors
			// and any other failure are printed and the message is dropped.
			content = object.getString(TYPE_PRIVATE_MSG);

			saveRemoteMessage(content, id);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects EXTRA_EXTRA JSON whose FRIEND_REQUEST field is itself JSON text with requestedFrom,
	 * nickName, requestedOn and comment. It returns that inner text on success, and null if any
	 * field is missing or malformed.
	 */
	private String parseFriendRequest(String content, JuziMessage message) {
		String str = null;

		try {
			JSONObject object = new JSONObject(content);
			str = object.getString(TYPE_FRIEND_REQUEST);

			object = new JSONObject(str);

			long from = object.getLong("requestedFrom");
			String nickName = object.getString("nickName");
			String timeStamp = object.getString("requestedOn");
			String comment = object.getString("comment");

			// requestedOn sets both the timestamp and the modify time.
			message.setTimeStamp(timeStamp, true);
			message.setTimeModify(timeStamp, true);

			message.setMessageContent(comment);
			// For requestedFrom 42, from becomes "42", the user id becomes 42, and the recipient
			// is the current user.
			message.setFrom(String.valueOf(from));
			message.setTo(JuziMessage.getMyId());

			message.setUserId(from);

			// The UserBasic obtained for this id has its id and nickname set from the push before
			// it is attached to the message.
			UserBasic model = UserBasic.get(from);
			model.setUserId(from);
			model.setNickName(nickName);

			message.setBasic(model);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return str;
	}

	/**
	 * 收取用户联系记录并保存到数据库
	 */
	private void saveRemoteMessage(String content, String id) {
		// The content is decoded with ToastUtil.decode before JpushMsg.parse, and a null parse
		// result stops here.
		JpushMsg msg = JpushMsg.parse((ToastUtil.decode(content)));

		if (msg == null) {
			AppManager.log('e', TAG, "消息为空");
			return;
		} else if (msg.getToUserId() != JuziApplication.getUidInMemory() && msg.getMsgType() != JpushMsg.TYPE_RANDOM) {
			AppManager.log('e', TAG, "收到非当前用户的非文本消息");
			return;
		}

		// The push message id is passed as the task's content argument, and parsing and saving run
		// on the BackgroundExecutor instead of the receiver's thread.
		BackgroundExecutor.getInstance().execute(new PushMessageTask(this, id, msg));
	}

}
