/*
 * Stand-in for Umeng (友盟) analytics' MobclickAgent: usage statistics, not collected here, so
 * every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debugMode) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
