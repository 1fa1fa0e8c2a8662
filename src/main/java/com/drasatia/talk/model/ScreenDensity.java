/*
 * Screen density buckets coded 0 to 3, picked from a density factor.
 */
package com.drasatia.talk.model;

public enum ScreenDensity {

	MDPI(0), HDPI(1), XHDPI(2), XXHDPI(3);

	private int code;

	private ScreenDensity(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Only an exact 1.0, 1.5, 2.0 or 3.0 matches; any other factor, such as 2.75, yields XHDPI.
	 */
	public static ScreenDensity fromDensity(float density) {
		return density == 1.0 ? MDPI /* 1.0 - MDPI */
				: (density == 1.5 ? HDPI /* 1.5 - HDPI */
						: (density == 2.0 ? XHDPI /* 2.0 - XHDPI */
								: (density == 3.0 ? XXHDPI /* 3.0 - XXHDPI */
										: XHDPI)));
	}

}
