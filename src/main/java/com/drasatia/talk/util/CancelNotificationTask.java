/*
 * A TimerTask that, when its timer fires, cancels one notification by id through
 * NotificationHelper's static notification manager.
 */
package com.drasatia.talk.util;

import java.util.TimerTask;

class CancelNotificationTask extends TimerTask {
	final NotificationHelper helper;
	final int notificationId;

	CancelNotificationTask(NotificationHelper helper, int notificationId) {
		super();
		this.helper = helper;
		this.notificationId = notificationId;
	}

	@Override
	public void run() {
		NotificationHelper.notificationManager.cancel(notificationId);
	}

}
