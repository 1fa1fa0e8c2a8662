package com.drasatia.talk.util;

import android.graphics.Color;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

/**
 * The title bar colour at every alpha, built once from R.color.titleBarColor.
 */
public class ThemeColorCache {

	private static int[] colors;

	/**
	 * Alpha 0 is transparent and 255 opaque; a value outside 0..255, such as -1, gives the opaque
	 * bar.
	 */
	public static synchronized int getTitleBarColor(int alpha) {
		if (colors == null) {
			int base = JuziApplication.mContext.getResources().getColor(R.color.titleBarColor);
			colors = new int[256];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = Color.argb(i, Color.red(base), Color.green(base), Color.blue(base));
			}
		}
		return colors[alpha < 0 || alpha > 255 ? 255 : alpha];
	}
}
