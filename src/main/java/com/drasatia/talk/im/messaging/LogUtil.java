/*
 * Wraps android.util.Log so that output appears only while DEBUG is true. DEBUG copies
 * AppManager.logUploadOpen once when the class loads and can be changed later because it is not
 * final.
 */
package com.drasatia.talk.im.messaging;

import android.util.Log;

import com.drasatia.talk.AppManager;

public class LogUtil {
	
	public static boolean DEBUG = AppManager.logUploadOpen;

	public static void v(String tag, String info) {
		if (DEBUG) {
			// Concatenating with "" turns a null tag or text into the string null.
			Log.v("" + tag, "" + info);
		}
	}

	public static void d(String tag, String info) {
		if (DEBUG) {
			Log.d("" + tag, "" + info);
		}
	}

	public static void i(String tag, String info) {
		if (DEBUG) {
			Log.i("" + tag, "" + info);
		}
	}

	public static void w(String tag, String info) {
		if (DEBUG) {
			Log.w("" + tag, "" + info);
		}
	}

	public static void e(String tag, String info) {
		if (DEBUG) {
			Log.e("" + tag, "" + info);
		}
	}

}
