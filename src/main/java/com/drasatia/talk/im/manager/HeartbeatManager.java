/*
 * Schedules a repeating wake-up alarm every 30 minutes, first firing 30 minutes after onStart,
 * that broadcasts the ALARM_WAKEUP action; onStop and release leave the alarm in place.
 */
package com.drasatia.talk.im.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.drasatia.talk.im.messaging.WakeLockUtil;

public class HeartbeatManager extends BaseManager {

	/** 30分钟 */
	private static final long ALARM_INTERVAL_MS = 30 * 60 * 1000;

	private PendingIntent heartbeatIntent;

	private static HeartbeatManager instance;

	private HeartbeatManager() {}

	public static HeartbeatManager getInstance() {
		if (null == instance) {
			instance = new HeartbeatManager();
		}

		return instance;
	}

	@Override
	public void onStart() {
		// Built once and reused, so calling onStart again replaces the existing repeating alarm
		// rather than adding another.
		if (null == heartbeatIntent) {
			Intent i = new Intent("com.drasatia.talk.ALARM_WAKEUP");
			heartbeatIntent = PendingIntent.getBroadcast(context, 102, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		AlarmManager alarm = WakeLockUtil.getAlarmManager(context);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ ALARM_INTERVAL_MS, ALARM_INTERVAL_MS, heartbeatIntent);
	}

	@Override
	public void onStop() {

	}

	@Override
	public void release() {

	}
}
