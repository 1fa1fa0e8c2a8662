package com.drasatia.talk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.DispatchActivity;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.entity.NotificationModel;
import com.drasatia.talk.hx.JuziHxSdkHelper;
import com.drasatia.talk.receiver.NotificationCancelReceiver;

import java.util.HashMap;
import java.util.Timer;

/**
 * 通知栏帮助类
 * 
 */
public class NotificationHelper {
	private SharedPreferences prefs;
	private static NotificationHelper instance;
	static NotificationManager notificationManager;
	private Intent dispatchIntent;
	private PendingIntent contentIntent;
	private PendingIntent deleteIntent;
	private NotificationCompat.Builder builder;

	private HashMap<Integer, Integer> unReadCounts;

	private boolean inChatting;
	private long chattingUserId;

	private Context context;

	private Intent cancelIntent;
	private static long DEBOUNCE_INTERVAL = 2000;
	private long lastNotifyTime = 0;

	public static final int NOTIFY_ID_PRIMARY = 10;
	public static final int NOTIFY_ID_SECONDARY = 11;

	public static final String GROUP_SYSTEM = "SYSTEM";// 系统通知
	public static final String GROUP_USERS = "USERS";// 用户相关
	public static final String GROUP_FRIEND_REQUEST = "FRIEND_REQUEST"; // 好友请求
	public static final String GROUP_CHAT_ROOM = "CHAT_ROOM";// 聊天室

	private NotificationHelper() {
		setContext(JuziApplication.mContext);
		unReadCounts = loadUnReadCounts();
	}

	private void setContext(Context context) {
		this.context = context;
		getNotificationManager(context);
	}

	public void setChattingWith(long userId) {
		inChatting = true;
		chattingUserId = userId;
	}

	public void clearChatting() {
		inChatting = false;
		chattingUserId = -1;
	}

	public void setInChatting(boolean isInChatting) {
		this.inChatting = isInChatting;
	}

	private HashMap<Integer, Integer> loadUnReadCounts() {
		ensurePrefs();

		unReadCounts = (HashMap) PrefsObjectStore.getObject(prefs, "unReadCountMap");
		return unReadCounts != null ? unReadCounts : new HashMap<Integer, Integer>();
	}

	private void ensurePrefs() {
		if (prefs == null) {
			prefs = PreferencesUtil.getInstance(JuziApplication.mContext).getUserPrefs("juzi_run_config");
		}
	}

	// 保存未读数
	private void saveUnReadCounts() {
		ensurePrefs();
		PrefsObjectStore.putObject(unReadCounts, prefs, "unReadCountMap");
	}

	public void setUnReadCount(int notifyType, int unReadCount) {
		if (unReadCounts != null) {
			unReadCounts.put(notifyType, unReadCount);
			saveUnReadCounts();
		}
	}

	public int getUnReadCount(int notifyType) {
		return unReadCounts.get(notifyType) == null ? 0 : unReadCounts.get(notifyType).intValue();
	}

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	private String prefixUnReadTitle(String title, int notifyType) {
		if (unReadCounts.get(notifyType) == null) {
			unReadCounts.put(notifyType, Integer.valueOf(0));
		}
		int unReadCount = unReadCounts.get(notifyType).intValue() + 1;
		unReadCounts.put(notifyType, unReadCount);
		if (unReadCount > 1) {
			if (unReadCount > 99) {
				title = "[99+条]" + title;
			} else {
				title = String.format("[%d条]", unReadCount) + title;
			}
		}

		saveUnReadCounts();
		return title;
	}

	public void notify(Context context, NotificationModel msg) {
		if (msg != null) {
			if (inChatting && (GROUP_USERS.equals(msg.getNotificationGroupEnum())||GROUP_CHAT_ROOM.equals(msg.getNotificationGroupEnum()) ) && chattingUserId == msg.getUserId()
					|| GROUP_SYSTEM.equals(msg.getNotificationGroupEnum()) && JuziHxSdkHelper.getInstance().isUseSpeaker()) {
				
				AppManager.log('i', "Notification Util", "中断通知栏输出");
			} else {
				int smallIcon = R.drawable.app_icon;
				String source = msg.getMessageSource();
				int notifyType = msg.getCategoryType();
				showNotification(smallIcon, source, prefixUnReadTitle(msg.getTitle(), notifyType), context, notifyType, 0);
			}
		}
	}

	public void showNotification(int smallIcon, String source, String title, Context context, int notifyType, int intentType) {
		if (builder == null) {
			builder = new NotificationCompat.Builder(context);
		}
		
		
		boolean clickIsBool = CallManager.getInstance().isSoundEnabled();
		boolean clickShake = CallManager.getInstance().isShakeEnabled();

		if (dispatchIntent == null) {
			dispatchIntent = new Intent(context, DispatchActivity.class);
			dispatchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cancelIntent = new Intent(NotificationCancelReceiver.ACTION_NAME);

		}
		dispatchIntent.putExtra("notificationGroupEnum", notifyType);
		dispatchIntent.putExtra("key_intent_type", intentType);
		contentIntent = PendingIntent.getActivity(context, notifyType, dispatchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		cancelIntent.putExtra(NotificationCancelReceiver.EXTRA_ID, notifyType);
		deleteIntent = PendingIntent.getBroadcast(context, notifyType, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (TextUtils.isEmpty(source)) {
			source = context.getString(R.string.app_name);
		}

		Notification notification;
		int defaults = 0;
		if (CallManager.getInstance().isSilentPeriod()) {
			this.builder.setSound(null);
			this.builder.setVibrate(null);
		} else if ((clickIsBool || clickShake) && !isNotifyThrottled()) { // 限制通知提醒的频率
			if (clickIsBool || clickShake) {
				if (clickIsBool) {
					defaults |= Notification.DEFAULT_SOUND;
				}
				if (clickShake) {
					defaults |= Notification.DEFAULT_VIBRATE;
				}
			}
		}

		this.builder.setContentTitle(source).setContentText(title).setContentIntent(contentIntent).setTicker("您有新的通知").setDeleteIntent(deleteIntent).setWhen(System.currentTimeMillis()).setOngoing(false)

		.setDefaults(defaults).setSmallIcon(smallIcon);
		notification = builder.build();

		notificationManager.notify(notifyType, notification);

	}

	private boolean isNotifyThrottled() {
		long now = System.currentTimeMillis();
		if (now - lastNotifyTime < DEBOUNCE_INTERVAL) {
			lastNotifyTime = now;
			return true;
		} else {
			lastNotifyTime = now;
			return false;
		}
	}

	public void cancelDelayed(int notifyType) {
		Timer timer = new Timer();
		timer.schedule(new CancelNotificationTask(this, notifyType), 500);
	}

	// 清零消息未读数时使用
	public void resetAndCancel(int notifyType) {
		setUnReadCount(notifyType, 0);
		cancelDelayed(notifyType);
	}

	public static NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

}
