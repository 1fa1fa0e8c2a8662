/*
 * Stand-in for the Yuntongxun (云通讯) ECSDK's internal logger (vendor-obfuscated name), as its
 * HeartAlarm and Alarm receivers call it: a(Class) gives the tag; a logs an error, c an info, d a
 * debug line made of its parts.
 */
package com.yuntongxun.ecsdk.a;

import android.util.Log;

public class c_2 {

    public static String a(Class<?> cls) {
        return "ECSDK." + cls.getSimpleName();
    }

    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg, Object... parts) {
        StringBuilder line = new StringBuilder(msg);
        for (Object part : parts)
            line.append(part);
        Log.d(tag, line.toString());
    }
}
