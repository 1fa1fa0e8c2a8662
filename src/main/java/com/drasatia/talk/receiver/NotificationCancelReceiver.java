/*
 * On a status-bar notification's cancel broadcast, takes the id from EXTRA_ID, resets that id's
 * unread count to zero and cancels the notification.
 */
package com.drasatia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.util.NotificationHelper;

/**
 * 状态栏点击关闭接收器
 */
public class NotificationCancelReceiver extends BroadcastReceiver {

	public static String ACTION_NAME = "com.drasatia.talk.receiver.NOTIFICATION_CANCEL";
	public static String EXTRA_ID = "NOTIFICATION_CANCEL_ID";

	@Override
	public void onReceive(Context context, Intent intent) {

		AppManager.log('e', ACTION_NAME, "Cancel" + EXTRA_ID);
		NotificationHelper.getInstance().setUnReadCount(intent.getIntExtra(EXTRA_ID, 0), 0);
		// Here the id is read through getExtras, while the unread-count step above falls back to 0
		// when the extra is missing.
		NotificationHelper.getNotificationManager(context).cancel(intent.getExtras().getInt(NotificationCancelReceiver.EXTRA_ID));
	}

}
