/*
 * Keeps a connection alive with a repeating wake-up alarm. keepAwake creates the b_2 wake lock and
 * registers this receiver for alarmAction on first use. When the level changes, it schedules a
 * repeating RTC_WAKEUP broadcast whose interval depends on the level. On each broadcast, onReceive
 * may call the wake lock's b() and then calls NativeInterface.sendKeepAlive. All of this state is
 * static and shared by every caller in the process.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yuntongxun.ecsdk.a.c_2;
import com.yuntongxun.ecsdk.platformtools.j;

public class HeartAlarm extends BroadcastReceiver {
    private final static String TAG = c_2.a(HeartAlarm.class);
    private static int keepAwakeLevel = -1;
    private static HeartAlarm receiver = null;
    private static b_2 wakeLock;
    /**
     * The process id is built into the action, for example "ALARM_ACTION(1234)", so each process
     * matches only its own alarm broadcasts.
     */
    public static final String alarmAction = "ALARM_ACTION("
            + String.valueOf(android.os.Process.myPid()) + ")";

    /**
     * Only unregisters the receiver: the alarm stays scheduled and keepAwakeLevel keeps its value.
     * A later keepAwake with the same level registers again but does not reschedule.
     */
    public static void unregisterAlarm(Context ctx){
        if(receiver != null){
            ctx.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void keepAwake (Context argContext, int keepWakeLevel){
        long intervalMillis;

        if(wakeLock == null){
            wakeLock = new b_2(argContext);
            c_2.c(TAG, "start new wakerlock");
        }
        if(receiver == null){
            receiver = new HeartAlarm();
            argContext.registerReceiver(receiver, new IntentFilter(alarmAction));
        }

        // The first call (level -1) always goes on to schedule. A repeat of the current level
        // returns here, after the receiver and wake-lock setup.
        if(keepAwakeLevel != -1){
            if(keepAwakeLevel == keepWakeLevel){
                return;
            }
        }

        keepAwakeLevel = keepWakeLevel;
        c_2.d(TAG,
                "stop awaker");
        AlarmManager am = (AlarmManager) argContext
                .getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            c_2.a(TAG,
                    "[keepAwaker] keep awaker failed, null am");
        } else {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and in that case
            // nothing is cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    argContext, 0, new Intent(alarmAction),
                    PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                am.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }

        // Level 4 gives 45 s, 2 gives 180 s and 1 gives 300 s. Any other level, such as 0 or 3,
        // gives 90 s.
        if(keepAwakeLevel == 4){
            intervalMillis = 45000L;
        }else if(keepAwakeLevel == 2){
            intervalMillis = 180000L;
        }else if(keepAwakeLevel == 1){
            intervalMillis = 300000L;
        }else{
            intervalMillis = 90000L;
        }

        c_2.d(TAG,
                "keep awaker");
        AlarmManager am1 = (AlarmManager) argContext
                .getSystemService(Context.ALARM_SERVICE);
        if (am1 == null) {
            c_2.a(TAG,
                    "[keepAwaker] keep awaker failed, null am");
        } else {
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and setRepeating with an equal
            // PendingIntent replaces that alarm instead of adding a second one.
            PendingIntent intent = PendingIntent.getBroadcast(argContext, 1,
                    new Intent(alarmAction),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // First fire comes one interval after j.b(), then once per interval. For level 4 that
            // is j.b() + 45000 and every 45000 ms after.
            am1.setRepeating(AlarmManager.RTC_WAKEUP, j.b() +
                    intervalMillis, intervalMillis, intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and other actions are ignored.
        if (intent == null)
            return;
        String action = intent.getAction();
        if (alarmAction.equals(action)) {
            c_2.d(TAG, "action: " , intent.getAction());
            if (wakeLock != null && !wakeLock.a()) {
                wakeLock.b();
            }
            NativeInterface.sendKeepAlive();
            c_2.c(TAG, "sendKeepAlive");
        }
    }
}
