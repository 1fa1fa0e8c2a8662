/*
 * Helpers that create partial wake locks and fetch the alarm service, using the application
 * context when none is given. They acquire or release a lock only when its held state allows it.
 */
package com.drasatia.talk.im.messaging;

import android.app.AlarmManager;
import android.content.Context;
import android.os.PowerManager;

import com.drasatia.talk.JuziApplication;

public class WakeLockUtil {

	private static PowerManager.WakeLock sharedWakeLock;


	public static PowerManager.WakeLock newWakeLock(Context context, String wakeLockName) {
		if (context == null) {
			context = JuziApplication.mContext;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockName);
		return wl;
	}

	public static void acquireWakeLock(PowerManager.WakeLock wl) {
		// The held check stops repeated calls from stacking counted acquires, so one release frees
		// the lock.
		if (null != wl && !wl.isHeld()) {
			wl.acquire();
		}
	}

	public static void releaseWakeLock(PowerManager.WakeLock wl) {
		// Android throws when releasing a lock that is not held, hence the check.
		if (null != wl && wl.isHeld()) {
			wl.release();
		}
	}
	
	public static void acquireWakeLock(PowerManager.WakeLock wl,long timeout) {
		if (null != wl && !wl.isHeld()) {
			wl.acquire(timeout);
		}
	}

	public static AlarmManager getAlarmManager(Context context) {
		if (context == null) {
			context = JuziApplication.mContext;
		}
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
