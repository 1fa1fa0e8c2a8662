/*
 * Stand-in for the Yuntongxun ECSDK's wake-lock wrapper (vendor-obfuscated name), as HeartAlarm
 * calls it: a() tells whether the lock is held, b() takes it for a keep-alive.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.content.Context;
import android.os.PowerManager;

class b_2 {

    private static final long HOLD_MS = 5000;

    private final PowerManager.WakeLock wakeLock;

    b_2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ECSDK:keepalive");
    }

    boolean a() {
        return wakeLock.isHeld();
    }

    void b() {
        wakeLock.acquire(HOLD_MS);
    }
}
