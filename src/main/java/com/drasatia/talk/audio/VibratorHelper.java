/*
 * Lazily created single wrapper around the system vibrator service, taken from the application
 * context; each method forwards straight to that Vibrator.
 */
package com.drasatia.talk.audio;

import android.content.Context;
import android.os.Vibrator;

import com.drasatia.talk.JuziApplication;

public class VibratorHelper {

	private static VibratorHelper instance;
	private Vibrator vibrator;

	private VibratorHelper() {
		vibrator = (Vibrator) JuziApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static VibratorHelper getInstance() {
		if (instance == null) {
			instance = new VibratorHelper();
		}
		return instance;
	}

	/**
	 * repeat is the index in pattern to loop from, or -1 to play the pattern once.
	 */
	public void vibratePattern(long[] pattern, int repeat) {
		vibrator.vibrate(pattern, repeat);
	}

	public void vibrate(long duration) {
		vibrator.vibrate(duration);
	}

	public void cancel() {
		vibrator.cancel();
	}
}
