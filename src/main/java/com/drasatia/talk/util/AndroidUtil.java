package com.drasatia.talk.util;

import android.content.Context;

/**
 * Steps around a forced app update.
 */
public class AndroidUtil {

	/**
	 * Tells the user the update check is starting, as the manual check does.
	 */
	public static void beforeForceUpdate(Context context) {
		ToastUtil.showCheckingUpdate(context);
	}
}
