/*
 * Stand-in for the Yuntongxun ECSDK's platform utility (vendor-obfuscated name), as HeartAlarm
 * calls it: b() is the wall-clock time in ms, the base of its RTC alarms.
 */
package com.yuntongxun.ecsdk.platformtools;

public class j {

    public static long b() {
        return System.currentTimeMillis();
    }
}
