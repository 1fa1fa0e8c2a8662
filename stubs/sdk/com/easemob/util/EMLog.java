/*
 * Stand-in for the Easemob SDK's EMLog: debug logging, on while EMChat's debug mode is on.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static boolean debugMode;

    public static void d(String tag, String msg) {
        if (debugMode)
            Log.d(tag, msg);
    }
}
