/*
 * Receives JPush broadcasts and branches on the intent action. Each event is logged, custom
 * messages are re-sent as an in-app broadcast, and a tapped notification is reported back to JPush
 * before an activity is launched. onReceive drives the flow: dumpExtras only builds log text,
 * buildLaunchIntent picks the screen to open, and broadcastMessage forwards the payload.
 */
package com.drasatia.talk.jpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.LoadingActivity;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// dumpExtras runs on every delivery before the action is matched, so each event's whole
		// payload reaches the debug log.
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
						+ dumpExtras(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Only the custom-message branch forwards its payload. The other branches just log,
			// apart from the notification-opened branch.
			broadcastMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// The open is reported with the message id before the activity is started, so it is
			// recorded whatever the launch then does.
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			Intent mIntent = buildLaunchIntent(context);
			context.startActivity(mIntent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {

			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Chooses the target from AppManager.debugEnabled. When true, it opens HomePageActivity with
	 * tabIndex 1; when false, it starts LoadingActivity as a MAIN/LAUNCHER intent, the same shape
	 * a launcher tap produces. Both set FLAG_ACTIVITY_NEW_TASK because a receiver's Context is not
	 * an Activity, and Android requires a new task when starting from one.
	 */
	private Intent buildLaunchIntent(Context context) {
		Intent intent;
		if (AppManager.debugEnabled) {
			AppManager.log('i', "receive jpush", "已进入过主页");
			intent = new Intent();
			intent.setClass(context, HomePageActivity.class);
			intent.putExtra("tabIndex", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			AppManager.log('i', "receive jpush", "未进入过主页");
			intent = new Intent();
			intent.setComponent(new ComponentName(context, LoadingActivity.class));
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	
	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			// The notification id and the connection flag are stored as int and boolean, and
			// Bundle.getString would return null for them, so these two keys use typed getters.
			// Every other key is read as a String.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void broadcastMessage(final Context context, final Bundle data) {
		// setPackage limits delivery to receivers inside this app, and putExtras copies the whole
		// JPush bundle so listeners read the same EXTRA_ keys.
		Intent i = new Intent("com.drasatia.talk.MESSAGE_RECEIVED_ACTION");
		i.setPackage(context.getPackageName());
		i.putExtras(data);
		context.sendBroadcast(i);
	}
}
