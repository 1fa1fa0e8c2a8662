/*
 * Target platforms as codes, with 0 standing for all of them.
 */
package com.drasatia.talk.model;

public enum Platform {

	ALL(0), IOS(1), ANDROID(2);

	private int code;

	private Platform(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
