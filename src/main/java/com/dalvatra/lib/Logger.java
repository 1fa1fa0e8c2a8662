package com.dalvatra.lib;

import android.util.Log;

/**
 * Log output of the library classes.
 */
public class Logger {

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
